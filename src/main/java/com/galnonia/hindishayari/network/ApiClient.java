/*
 * Fetches category entries over HTTP on one background thread, parses the JSON array reply into
 * CategoryItem objects and hands the list to a ResponseCallback, which moves it to the main
 * thread. Fetches run one at a time in call order; after release, further calls are rejected by
 * the executor.
 */
package com.galnonia.hindishayari.network;

import android.content.Context;

import com.galnonia.hindishayari.R;
import com.galnonia.hindishayari.models.CategoryItem;
import com.galnonia.hindishayari.network.callbacks.ResponseCallback;
import com.galnonia.hindishayari.utils.AppUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Talks to the categories API, whose base address is the api_base_url string.
 */
public class ApiClient {

    private final String baseUrl;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public ApiClient(Context context) {
        baseUrl = context.getString(R.string.api_base_url);
    }

    /**
     * Fetches the entries filed under id off the main thread and hands them to the callback on
     * the main thread. A failed request is logged and gives an empty list.
     */
    public void fetchCategories(final String id, final ResponseCallback<ArrayList<CategoryItem>> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<CategoryItem> items = new ArrayList<>();
                try {
                    // The id is appended as-is after "categories/", so the base string must end in
                    // a slash; for example, id 70 requests base + "categories/70".
                    HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + "categories/" + id).openConnection();
                    try (InputStream in = connection.getInputStream()) {
                        // The \A delimiter makes next() return the whole body as one token; an
                        // empty body makes it throw, which ends in an empty list.
                        JSONArray array = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject entry = array.getJSONObject(i);
                            // Every element needs a string "name" and an int "count", or the whole
                            // fetch fails.
                            items.add(new CategoryItem(entry.getString("name"), entry.getInt("count")));
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    AppUtils.logException(e);
                    // Cleared so that a failure partway through never delivers the entries parsed
                    // before it.
                    items.clear();
                }
                callback.deliver(items);
            }
        });
    }

    public void release() {
        executor.shutdownNow();
    }
}
