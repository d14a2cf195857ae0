package com.galnonia.hindishayari.network.callbacks;

import android.os.Handler;
import android.os.Looper;

/**
 * Receives an ApiClient answer. deliver may be called from any thread; onResponse runs on the
 * main thread.
 */
public abstract class ResponseCallback<T> {

    protected abstract void onResponse(T response);

    public void deliver(final T response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onResponse(response);
            }
        });
    }
}
