/*
 * Opens a list screen titled from the intent, asks ApiClient for the entries under the given id,
 * and fills the RecyclerView with a CategoryAdapter once the callback runs on the main thread.
 * Until then the list has no adapter, and a failed fetch fills it with an empty list. The client's
 * background thread is shut down when the screen is destroyed.
 */
package com.galnonia.hindishayari.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.hindishayari.R;
import com.galnonia.hindishayari.adapters.CategoryAdapter;
import com.galnonia.hindishayari.models.CategoryItem;
import com.galnonia.hindishayari.network.ApiClient;
import com.galnonia.hindishayari.network.callbacks.ResponseCallback;

import java.util.ArrayList;

/**
 * Lists the entries filed under MAIN_CATEGORY_ID, titled with MAIN_CATEGORY_NAME.
 */
public class ShowDetailListActivity extends AppCompatActivity {

    /**
     * Kept as a field so onDestroy can release the same client that onCreate created and used for
     * the fetch.
     */
    ApiClient apiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_detail_list);
        setTitle(getIntent().getStringExtra("MAIN_CATEGORY_NAME"));
        final RecyclerView recyclerView = findViewById(R.id.detail_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        apiClient = new ApiClient(getApplicationContext());
        apiClient.fetchCategories(getIntent().getStringExtra("MAIN_CATEGORY_ID"), new ResponseCallback<ArrayList<CategoryItem>>() {
            @Override
            protected void onResponse(ArrayList<CategoryItem> entries) {
                recyclerView.setAdapter(new CategoryAdapter(ShowDetailListActivity.this, entries));
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        apiClient.release();
    }
}
