package com.galnonia.hindishayari.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.hindishayari.R;
import com.galnonia.hindishayari.models.StoreApp;

import java.util.ArrayList;

/**
 * One row an app: its icon (the drawable named by iconName), name, description and rating; a tap
 * goes to the listener.
 */
public class TrendingAppsAdapter extends RecyclerView.Adapter<TrendingAppsAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<StoreApp> apps;
    private ItemClickListener listener;

    public TrendingAppsAdapter(Context context, ArrayList<StoreApp> apps) {
        this.context = context;
        this.apps = apps;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_trending_app, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        StoreApp app = apps.get(position);
        holder.icon.setImageResource(context.getResources().getIdentifier(app.getIconName(), "drawable", context.getPackageName()));
        holder.name.setText(app.getName());
        holder.description.setText(app.getDescription());
        holder.rating.setText(app.getRating());
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final ImageView icon;
        final TextView name;
        final TextView description;
        final TextView rating;

        ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.app_icon);
            name = view.findViewById(R.id.app_name);
            description = view.findViewById(R.id.app_description);
            rating = view.findViewById(R.id.app_rating);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
