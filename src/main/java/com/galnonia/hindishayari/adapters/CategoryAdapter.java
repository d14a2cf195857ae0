/*
 * Binds each CategoryItem's name into the platform's one-line list row, whose root view is itself
 * the TextView cast here; the count is not shown, and taps go to the base class listener.
 */
package com.galnonia.hindishayari.adapters;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.hindishayari.models.CategoryItem;

import java.util.ArrayList;

/**
 * One row a category, showing its name.
 */
public class CategoryAdapter extends ItemClickAdapter<CategoryItem> {

    public CategoryAdapter(Context context, ArrayList<CategoryItem> categories) {
        super(context, categories, android.R.layout.simple_list_item_1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(items.get(position).getName());
    }
}
