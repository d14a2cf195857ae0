/*
 * Stateless static helpers shared by the screens, wrapping Android logging, Firebase Analytics,
 * toasts, connectivity and package queries, and a loading dialog; each call works only on its
 * arguments.
 */
package com.galnonia.hindishayari.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.galnonia.hindishayari.R;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AppUtils {

    private static final String TAG = "HindiShayari";

    /** Would show an interstitial ad after a user action; this build has no ads. */
    public static void onUserAction(Context context) {
    }

    /** Would count actions towards the next interstitial ad; this build has no ads. */
    public static void countUserAction() {
    }

    /**
     * Sends the event with two parameters: the tag under the fixed key "TAG" and the caller's
     * key/value pair, so a key of "TAG" replaces the tag.
     */
    public static void logEvent(FirebaseAnalytics analytics, String tag, String event, String key, String value) {
        Bundle params = new Bundle();
        params.putString("TAG", tag);
        params.putString(key, value);
        analytics.logEvent(event, params);
    }

    public static void logException(Exception e) {
        // Passing the exception as the third argument also logs its stack trace.
        Log.e(TAG, e.toString(), e);
    }

    public static void logDebug(String message) {
        Log.d(TAG, message);
    }

    public static void showToast(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null, which counts as offline, and so does a network that exists
        // but is not connected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isAppInstalled(String packageName, Context context) {
        try {
            // Asks for the package's info; the NameNotFoundException from that lookup means the
            // package is not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static ProgressDialog createProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(R.string.loading));
        // The user cannot cancel it, so whoever shows it must dismiss it, even when loading fails.
        dialog.setCancelable(false);
        return dialog;
    }

    /** The drawable shown at the top of the navigation drawer. */
    public static int getNavHeaderImage() {
        return R.drawable.nav_header;
    }
}
