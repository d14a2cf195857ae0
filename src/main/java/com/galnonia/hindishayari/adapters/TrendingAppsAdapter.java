/*
 * Fills an item_trending_app row from one StoreApp; the rating is already a string and is set as
 * plain text.
 */
package com.galnonia.hindishayari.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.hindishayari.R;
import com.galnonia.hindishayari.models.StoreApp;

import java.util.ArrayList;

/**
 * One row an app: its icon (the drawable named by iconName), name, description and rating.
 */
public class TrendingAppsAdapter extends ItemClickAdapter<StoreApp> {

    public TrendingAppsAdapter(Context context, ArrayList<StoreApp> apps) {
        super(context, apps, R.layout.item_trending_app);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StoreApp app = items.get(position);
        // The icon is looked up by name at run time among this app's drawables with getIdentifier,
        // which returns 0 when no drawable has that name.
        View row = holder.itemView;
        ((ImageView) row.findViewById(R.id.app_icon)).setImageResource(context.getResources().getIdentifier(app.getIconName(), "drawable", context.getPackageName()));
        ((TextView) row.findViewById(R.id.app_name)).setText(app.getName());
        ((TextView) row.findViewById(R.id.app_description)).setText(app.getDescription());
        ((TextView) row.findViewById(R.id.app_rating)).setText(app.getRating());
    }
}
