/*
 * Receives a tapped row's view and its adapter position.
 */
package com.galnonia.hindishayari.adapters;

import android.view.View;

public interface ItemClickListener {

    void onItemClick(View view, int position);
}
