/*
 * Base RecyclerView adapter for the list adapters: it holds the item list and row layout, inflates
 * a plain holder for each row, and gives each holder one click handler that reports the tapped
 * view and its current adapter position. Subclasses only supply onBindViewHolder, reading from
 * items and context.
 */
package com.galnonia.hindishayari.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * One row an item, inflated from rowLayout; a tap on a row goes to the listener set with
 * setOnItemClickListener.
 */
abstract class ItemClickAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    final Context context;
    final ArrayList<T> items;
    private final int rowLayout;
    private ItemClickListener listener;

    ItemClickAdapter(Context context, ArrayList<T> items, int rowLayout) {
        this.context = context;
        this.items = items;
        this.rowLayout = rowLayout;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(rowLayout, parent, false)) {
        };
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at tap time, so taps are ignored until one is set and a
                // later setOnItemClickListener call still takes effect.
                if (listener != null) {
                    listener.onItemClick(view, holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
