/*
 * Runs the app's home screen: a navigation drawer, a category list fetched through ApiClient, a
 * banner ad, a daily notification alarm and the back-press exit flow. onCreate first sets up
 * analytics and the ad, then reads preferences and creates the progress dialog, prefs and
 * apiClient, then builds the views that use them, then forwards a pending notification, and
 * finally starts a background load of the store app list. The category fetch fills categories and
 * builds the list adapter, and that step also dismisses the progress dialog. Back presses lead to
 * a rating dialog, a dialog of other apps from trendingApps, or a press-twice-to-exit toast,
 * depending on launch count, rating state and the network.
 */
package com.galnonia.hindishayari.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnonia.hindishayari.R;
import com.galnonia.hindishayari.adapters.CategoryAdapter;
import com.galnonia.hindishayari.adapters.ItemClickListener;
import com.galnonia.hindishayari.adapters.TrendingAppsAdapter;
import com.galnonia.hindishayari.network.ApiClient;
import com.galnonia.hindishayari.network.callbacks.ResponseCallback;
import com.galnonia.hindishayari.models.CategoryItem;
import com.galnonia.hindishayari.models.MainCategory;
import com.galnonia.hindishayari.models.StoreApp;
import com.galnonia.hindishayari.utils.AppUtils;
import com.galnonia.hindishayari.utils.PrefManager;
import com.galnonia.hindishayari.scheduling.AlarmReceiver;
import com.galnonia.hindishayari.scheduling.AlarmScheduler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the drawer's item listener and as an ItemClickListener itself. Analytics, prefs and
 * apiClient are set during onCreate and are used by most handlers afterwards.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, ItemClickListener {

    /**
     * Saved launch count, copied from prefs in loadPreferences. It is static, so it is shared with
     * all instances of this activity, and handleExit uses it to decide whether to ask for a
     * rating.
     */
    public static int launchCount;
    /**
     * Static list that onItemClick(View, int) reads by position. Nothing in this class fills it.
     */
    public static ArrayList<MainCategory> mainCategories = new ArrayList<>();
    /**
     * Last position tapped in the category list. It is static so other code can read it after
     * ShowDetailListActivity starts.
     */
    public static int selectedCategoryPosition = 0;
    /**
     * Set on a background thread by LoadStoreAppsTask once its list is complete. It stays null
     * until that task ends, and the task runs only when the network is available at onCreate.
     */
    public static volatile ArrayList<StoreApp> trendingApps = null;
    /**
     * Set in showBannerAd, which onCreate calls first, so every later logEvent call gets a
     * non-null instance.
     */
    private FirebaseAnalytics analytics;
    AdView adView;
    /**
     * Starts empty in loadPreferences and is replaced by the list that fetchCategories delivers.
     */
    ArrayList<CategoryItem> categories;
    /**
     * Created in loadPreferences and released and set to null in onDestroy.
     */
    public ApiClient apiClient;
    /**
     * Shown in loadPreferences and dismissed by setupCategoryList or by the error paths of
     * setupViews and onItemClick.
     */
    ProgressDialog progressDialog;
    /**
     * In-memory copy of KEY_APP_RATING. The positive rating button also sets it to true, so the
     * rating dialog does not appear again in this instance.
     */
    boolean ratedApp;
    RecyclerView categoryRecyclerView = null;
    CategoryAdapter categoryAdapter = null;
    Toolbar toolbar = null;
    PrefManager prefs = null;
    /**
     * True for 3000 ms after the first back press that reaches the exit toast. A second press
     * inside that window finishes the activity.
     */
    private boolean exitPressedOnce = false;
    /**
     * Cleared once the user cancels the trending dialog or picks an app from it, so later back
     * presses fall through to the normal exit toast.
     */
    boolean trendingDialogEnabled = true;
    /**
     * Time text in "HH:mm" form, read from prefs with "07:00" as the default. scheduleNotification
     * parses it.
     */
    String notificationTime = null;
    Boolean notificationEnabled = true;
    ImageView rateButton = null;
    private String logTag = MainActivity.class.getSimpleName();

    /**
     * Builds the rating prompt with a custom layout and two buttons. It is shown only from
     * handleExit.
     */
    private AlertDialog createRateDialog() {
        Resources resources = getResources();
        String title = "Rate " + resources.getString(R.string.app_name) + " !!!";
        String rateMessage = resources.getString(R.string.rate_heading_text);
        String packageName = getPackageName();
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = li.inflate(R.layout.rating, null);

        AlertDialog ratingDialog = new AlertDialog.Builder(this)
                .setNeutralButton(getString(R.string.rate_neutral_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // "Later" still counts as a user action and is logged, then closes the
                        // screen, because the dialog was opened on the way out.
                        AppUtils.onUserAction(MainActivity.this);
                        AppUtils.logEvent(analytics, logTag, "EVENT", "RATING_TAP", "LATER");
                        dialogInterface.dismiss();
                        finish();
                    }
                })
                .setPositiveButton(getString(R.string.rate_positive_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Opens this app's store page, persists KEY_APP_RATING and sets ratedApp.
                        // The dialog is left to the platform to dismiss, and the activity is not
                        // finished.
                        AppUtils.onUserAction(MainActivity.this);
                        openPlayStore(packageName);
                        markAppRated();
                        ratedApp = true;
                    }
                }).setMessage(rateMessage).setTitle(title).setView(view).create();
        return ratingDialog;
    }

    /**
     * Walks categories and writes each count above zero back through setCount. Null entries and
     * counts of zero or less are skipped. A null list is a no-op, and any exception is logged and
     * shown as an error toast.
     */
    private void refreshCategoryCounts() {
        try {
            if (categories != null) {
                int size = categories.size();
                for (int i = 0; i < size; i++) {
                    if (categories.get(i) != null && categories.get(i).getCount() > 0) {
                        categories.get(i).setCount(categories.get(i).getCount());
                    }
                }
            }
        } catch (Exception e2) {
            AppUtils.logException(e2);
            Toast.makeText(this, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends a plain-text share through the system chooser. The link is built from this app's
     * package name, so it points to the app's own store page.
     */
    private void shareApp() {
        try {
            AppUtils.showToast(this, getString(R.string.share_waiting_msg), Toast.LENGTH_SHORT);
            String app_link = "https://play.google.com/store/apps/details?id=" + getPackageName();
            String message = "Hi! Take a look at this amazing app " + getResources().getString(R.string.app_name) + ". It\ufffds a great app and Its free!! You should get it too.\n\n" + app_link;
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Best Status Quotes App in town!");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, message);
            startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_via)));
            AppUtils.logEvent(analytics, logTag, "EVENT", "NAVIGATION_DRAWER", "SHARE_APP");
        } catch (Exception e2) {
            Toast.makeText(this, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
            AppUtils.logException(e2);
        }
    }

    /**
     * Called when the drawer is closed and back is pressed. The checks run in a fixed order:
     * rating prompt first, then trending apps, then the double-press exit.
     */
    private void handleExit() {
        try {
            // Asks for a rating on every third launch from the third onward (3, 6, 9 …), and only
            // while the app is not rated and the network is up. For example, launchCount 6 and
            // ratedApp false shows the dialog, while 4 or 5 falls through.
            if (launchCount > 2 && (launchCount % 3 == 0) && (ratedApp == false) && AppUtils.isNetworkAvailable(this)) {
                AlertDialog ratingAlert = createRateDialog();
                ratingAlert.show();
            } else if (trendingDialogEnabled && AppUtils.isNetworkAvailable(this) && trendingApps != null && trendingApps.size() > 0) {
                showTrendingAppsDialog();
            } else {
                if (exitPressedOnce) {
                    finish();
                } else {
                    exitPressedOnce = true;
                    Toast.makeText(this, getString(R.string.exit_toast_msg), Toast.LENGTH_SHORT).show();
                }
                // Posted on every pass through this branch, including the one that finishes the
                // activity. It rearms the double-press check after three seconds.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        exitPressedOnce = false;
                    }
                }, 3000);
            }
        } catch (Exception e1) {
            Toast.makeText(this, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
            AppUtils.logException(e1);
        }
    }

    /**
     * Shows a full-width dialog that lists apps from trendingApps, with buttons to exit or to
     * stay.
     */
    private void showTrendingAppsDialog() {
        final Dialog dialog = new Dialog(this);
        // Takes a local reference once, so the adapter and the click handler both index the same
        // list.
        final ArrayList<StoreApp> apps = trendingApps;

        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_trending_apps_dialog, null);
        Button exitButton = dialogView.findViewById(R.id.exit_button);
        Button cancelButton = dialogView.findViewById(R.id.cancel_button);
        RecyclerView recyclerView = dialogView.findViewById(R.id.trending_recycler_view);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        TrendingAppsAdapter adapter = new TrendingAppsAdapter(this, apps);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                AppUtils.logDebug("Click Position+++++++: " + position);
                dialog.dismiss();
                // The pick is read from the list that the adapter shows, even if a later load has
                // replaced trendingApps since.
                if (apps != null && apps.size() > 0 && apps.get(position) != null) {
                    // Opens the store page of the chosen app and stops offering the dialog for the
                    // rest of this instance.
                    StoreApp selectedApp = apps.get(position);
                    openPlayStore(selectedApp.getPackageName());
                    trendingDialogEnabled = false;
                }
            }

        });
        dialog.setContentView(dialogView);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Copies the window's current attributes first and overrides only width and height, so the
        // other window settings stay as they were.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.show();
        // Listeners are attached after show(). The buttons do nothing until this method returns,
        // which happens before any tap can arrive.
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.onUserAction(MainActivity.this);
                dialog.dismiss();
                // "Exit" leaves the screen right away, without the double-press toast.
                finish();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.onUserAction(MainActivity.this);
                // "Cancel" keeps the user here and turns off the trending dialog, so the next back
                // press goes on to the exit toast.
                trendingDialogEnabled = false;
                dialog.dismiss();
            }
        });
    }

    /**
     * Runs on the LoadStoreAppsTask background thread. It fills and shuffles a new list, and sets
     * trendingApps to it only when parsing ends, so the UI thread never reads a list being built.
     */
    public void loadStoreApps() {
        // A fresh local list is published in the finally block, so trendingApps becomes non-null
        // even when reading or parsing fails; it may then be empty or only partly filled.
        ArrayList<StoreApp> apps = new ArrayList<>();
        try {
            AssetManager am = getAssets();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            // An IOException here is only printed. The buffer then stays empty, so the JSON parse
            // below fails and the catch leaves the list empty.
            try {
                InputStream is = am.open("store_apps.json");
                int nextByte;
                // Copies the asset byte by byte into the buffer until read() returns -1 at end of
                // stream.
                while ((nextByte = is.read()) != -1) {
                    buffer.write(nextByte);
                }
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            JSONArray array = new JSONArray(buffer.toString());
            int len = array.length();

            // Each element must have all five string keys. A missing key throws JSONException,
            // which ends the loop and keeps only the entries added before it.
            for (int i = 0; i < len; i++) {
                JSONObject entry = array.getJSONObject(i);
                String name = entry.getString("NAME");
                String desc = entry.getString("DESCRIPTION");
                String packageName = entry.getString("PACKAGE_NAME");
                String iconName = entry.getString("ICON_NAME");
                String rating = entry.getString("RATING");
                StoreApp app = new StoreApp();
                app.setName(name);
                app.setDescription(desc);
                app.setPackageName(packageName);
                app.setIconName(iconName);
                app.setRating(rating);
                // Apps that are already installed on the device are left out, so the dialog only
                // offers apps the user does not have.
                boolean isAppInstalled = AppUtils.isAppInstalled(packageName, this);
                if (!isAppInstalled) {
                    apps.add(app);
                }
            }
            // Shuffling changes the order on each load. It is skipped when a parse error has
            // jumped to the catch block.
            if (apps.size() > 0) {
                Collections.shuffle(apps);
            }
        } catch (JSONException e) {
            AppUtils.logDebug("Json parsing error: " + e.getMessage());
        } finally {
            trendingApps = apps;
        }
    }

    /**
     * Splits the stored time at ':' and takes the hour and the first two minute characters. For
     * example, "07:00" becomes hour 7 and minute 0. Text without a colon, or with fewer than two
     * minute characters, throws, and loadPreferences catches that.
     */
    public void scheduleNotification() {
        String splittedTime[] = notificationTime.split(":");
        AlarmScheduler.scheduleAlarm(this, AlarmReceiver.class, Integer.parseInt(splittedTime[0]), Integer.parseInt(splittedTime[1].substring(0, 2)));
    }

    /**
     * Runs from the fetchCategories callback once categories holds the response. It binds the
     * adapter and then closes the progress dialog opened in loadPreferences.
     */
    public void setupCategoryList() {
        try {
            AppUtils.logDebug("categoryArrayList :" + categories.size());
            categoryAdapter = new CategoryAdapter(MainActivity.this, categories);
            categoryRecyclerView.setAdapter(categoryAdapter);
            categoryAdapter.setOnItemClickListener(new ItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                    AppUtils.logDebug("Click Position+++++++: " + position);
                    AppUtils.countUserAction();
                    AppUtils.onUserAction(MainActivity.this);
                    Intent intent = new Intent(MainActivity.this, ShowDetailListActivity.class);
                    // The id extra carries the item's count, turned into text, while the name
                    // extra carries its name.
                    intent.putExtra("MAIN_CATEGORY_NAME", categories.get(position).getName());
                    intent.putExtra("MAIN_CATEGORY_ID", String.valueOf(categories.get(position).getCount()));
                    selectedCategoryPosition = position;
                    startActivity(intent);
                    if (categories.get(position) != null) {
                        AppUtils.logEvent(analytics, logTag, "EVENT", "CATEGORY_NAME", categories.get(position).getName());
                    }
                }

            });
            // The progress dialog is closed 500 ms after the adapter is set, not at once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            }, 500);
        } catch (Exception e1) {
            AppUtils.logException(e1);
            Toast.makeText(this, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }
    }

    public void showBannerAd() {
        try {
            AppUtils.logDebug("showBannerAd");


            // Initialising analytics here matters: onCreate calls this first, and the later setup
            // and click handlers log through this instance.
            analytics = FirebaseAnalytics.getInstance(this);
            adView = findViewById(R.id.adView_main);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The ad view becomes visible only after an ad loads; a failed load leaves it
                    // as the layout declared it.
                    adView.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e2) {
            AppUtils.logException(e2);
        }
    }

    /**
     * Opens a mail app addressed to the address in the email_developer resource. The body is
     * prefilled with the app version and device details below blank lines, for the user's message.
     * Failure to find a mail app or the package info shows email_not_found instead.
     */
    public void sendFeedbackEmail(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            String email = getResources().getString(R.string.email_developer);
            String subject = "Feedback for " + getResources().getString(R.string.app_name);
            String buildDetails = "\n\n\n\n" + "----------------------------------" + "\nPlease keep the following information:" + "\n----------------------------------";
            String emailBody = buildDetails + "\n App Version: " + versionName + "\n OS version: " + android.os.Build.VERSION.RELEASE + "\n Device Brand: " + android.os.Build.BRAND + "\n Device Model: " + android.os.Build.MODEL + "\n Device Manufacturer: " + android.os.Build.MANUFACTURER;
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, emailBody);
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.email_not_found), Toast.LENGTH_SHORT).show();
            AppUtils.logException(e);
        }
    }

    /**
     * Opens the detail list for the entry of the static mainCategories at this position. A
     * position out of range throws; the catch shows an error toast and dismisses progressDialog.
     */
    @Override
    public void onItemClick(View view, int position) {
        try {
            AppUtils.onUserAction(MainActivity.this);
            AppUtils.countUserAction();
            AppUtils.logDebug("position:" + position);
            if (mainCategories.get(position) != null) {
                Intent intent = new Intent(MainActivity.this, ShowDetailListActivity.class);
                intent.putExtra("MAIN_CATEGORY_NAME", mainCategories.get(position).name);
                intent.putExtra("MAIN_CATEGORY_ID", String.valueOf(mainCategories.get(position).getId()));
                startActivity(intent);
                if (mainCategories.get(position) != null) {
                    AppUtils.logEvent(analytics, logTag, "EVENT", "CATEGORY_NAME", mainCategories.get(position).name);
                }
            } else {
                AppUtils.showToast(this, getString(R.string.error_msg), Toast.LENGTH_SHORT);
            }
        } catch (Exception e1) {
            Toast.makeText(this, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
            AppUtils.logException(e1);
        }
    }

    /**
     * Starts ShowDetailListActivity with the same two extras that the list clicks use. The id is
     * passed as text.
     */
    public void openCategory(String categoryName, String categoryId) {
        Intent intent = new Intent(this, ShowDetailListActivity.class);
        intent.putExtra("MAIN_CATEGORY_NAME", categoryName);
        intent.putExtra("MAIN_CATEGORY_ID", categoryId);
        startActivity(intent);
    }

    /**
     * Maps each drawer entry to an action, then always closes the drawer and logs one event. Home
     * does nothing besides that, and the rate and feedback entries log an empty name because
     * logEventName keeps its initial value.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        AppUtils.countUserAction();
        int id = item.getItemId();
        String logEventName = "";
        AppUtils.onUserAction(MainActivity.this);
        if (id == R.id.nav_drawer_home) {
        } else if (id == R.id.nav_bollywood_status) {
            openCategory("Bollywood Status", "70");
            logEventName = "Bollywood Status";
        } else if (id == R.id.nav_top_status) {
            openCategory("Top Status", "4");
            logEventName = "Top Status";
        } else if (id == R.id.nav_love_status) {
            openCategory("Love Status", "38");
            logEventName = "Love Status";
        } else if (id == R.id.nav_life_quotes) {
            openCategory("Life Quotes", "33");
            logEventName = "Life Quotes";
        } else if (id == R.id.nav_top_shayari) {
            openCategory("Top Shayari", "200");
            logEventName = "Top Shayari";
        } else if (id == R.id.nav_drawer_fav_quotes) {
            // Favourites reuse the detail list screen, with the marker name FAVOURITE_QUOTES and
            // an empty id.
            Intent intent = new Intent(this, ShowDetailListActivity.class);
            intent.putExtra("MAIN_CATEGORY_NAME", "FAVOURITE_QUOTES");
            intent.putExtra("MAIN_CATEGORY_ID", "");
            startActivity(intent);
            logEventName = "Favourites";
        } else if (id == R.id.nav_share) {
            shareApp();
            logEventName = "Share App";
        } else if (id == R.id.nav_rate) {
            openPlayStore(getPackageName());
        } else if (id == R.id.nav_feedback) {
            sendFeedbackEmail(this);
        } else if (id == R.id.nav_about) {
            openAbout();
            logEventName = "About";
        } else if (id == R.id.nav_more_apps) {
            openMoreApps();
            logEventName = "More Apps";
        } else if (id == R.id.nav_settings) {
            startActivity(new Intent(this, SettingsPrefActivity.class));
            logEventName = "Settings";
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        AppUtils.logEvent(analytics, logTag, "EVENT", "NAVIGATION_DRAWER", logEventName);
        return true;
    }

    /**
     * Stores true under the given key. The rate button uses it to persist KEY_APP_RATING.
     */
    public void setPreferenceFlag(String key) {
        try {
            prefs = PrefManager.getInstance(getApplicationContext());
            prefs.setBoolean(key, true);
        } catch (Exception e2) {
            Toast.makeText(this, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
            AppUtils.logException(e2);
        }
    }

    public void openPlayStore(String packageName) {
        Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        try {
            startActivity(rateIntent);
            if (packageName.equals(getApplicationContext().getPackageName())) {
                AppUtils.logEvent(analytics, logTag, "EVENT", "RATING_TAP", "TRUE");
            }
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
            AppUtils.logException(e);
        }
    }

    /**
     * Back closes an open drawer first and goes to handleExit only when the drawer is already
     * closed.
     */
    @Override
    public void onBackPressed() {
        try {
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                handleExit();
            }
        } catch (Exception e2) {
            AppUtils.logException(e2);
            Toast.makeText(this, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The call order matters. showBannerAd sets analytics, loadPreferences creates prefs,
     * apiClient and progressDialog, and setupViews and handleNotificationIntent use those. The
     * store app list loads only if the network is up at this point, otherwise trendingApps stays
     * null for this instance.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        showBannerAd();
        loadPreferences();
        setupViews();
        handleNotificationIntent();
        if (AppUtils.isNetworkAvailable(this)) {
            new LoadStoreAppsTask().execute();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
        if (apiClient != null) {
            apiClient.release();
            apiClient = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppUtils.logDebug("MainActivity onNewIntent++++" + intent.getStringExtra("STORY_DESCRIPTION"));
        // Replaces the stored intent, so later getIntent() calls see the newest notification
        // extras.
        setIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.logDebug("MainActivity onResume++++");
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Forwards the extras of a notification tap to DetailActivity, with STORY_POS defaulting to 0.
     * The persisted IS_NOTIFICATION_OPENED flag is set after the first forward, and nothing in
     * this class sets it back to false, so later notification intents are not forwarded from here.
     */
    public void handleNotificationIntent() {
        boolean isNotificationOpened = prefs.getBoolean("IS_NOTIFICATION_OPENED", false);
        if (getIntent().getExtras() != null && getIntent().hasExtra("STORY_DESCRIPTION") && !isNotificationOpened) {
            Intent notificationIntent = getIntent();
            int position = notificationIntent.getIntExtra("STORY_POS", 0);
            String itemId = notificationIntent.getStringExtra("STORY_ID");
            String description = notificationIntent.getStringExtra("STORY_DESCRIPTION");
            String author = notificationIntent.getStringExtra("STORY_AUTHOR");
            String isRead = notificationIntent.getStringExtra("STORY_READ");
            String isFavourite = notificationIntent.getStringExtra("STORY_FAVOURITE");
            Intent intent = new Intent(MainActivity.this, DetailActivity.class);
            intent.putExtra("STORY_POS", position);
            intent.putExtra("STORY_DESCRIPTION", description);
            intent.putExtra("STORY_AUTHOR", author);
            intent.putExtra("STORY_ID", itemId);
            intent.putExtra("STORY_READ", isRead);
            intent.putExtra("STORY_FAVOURITE", isFavourite);
            startActivity(intent);
            prefs.setBoolean("IS_NOTIFICATION_OPENED", true);
        }
    }

    /**
     * Shows the progress dialog and sets up the state that the rest of onCreate relies on. Any
     * exception stops the method where it happens, shows an error toast, and can leave later
     * fields unset.
     */
    public void loadPreferences() {
        try {
            progressDialog = AppUtils.createProgressDialog(this);
            progressDialog.show();
            categories = new ArrayList<>();
            prefs = PrefManager.getInstance(getApplicationContext());
            AppUtils.logDebug("versionName:" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
            prefs.getString("VERSION_NAME", "1.0");
            apiClient = new ApiClient(getApplicationContext());
            // launchCount is only read here; this class never writes KEY_APP_LAUNCH_COUNT.
            launchCount = prefs.getInt("KEY_APP_LAUNCH_COUNT", 0);
            ratedApp = prefs.getBoolean("KEY_APP_RATING", false);
            notificationTime = prefs.getString("KEY_NOTIFICATION_DATE_TIME", "07:00");
            prefs.initialize(getApplicationContext());
            // The on/off switch lives in the default shared preferences under a key from a string
            // resource, and it defaults to on, so the alarm is scheduled unless the user turned it
            // off.
            notificationEnabled = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(getResources().getString(R.string.key_notification_enable), true);
            AppUtils.logDebug("isNotificationEnabled : " + notificationEnabled);
            if (notificationEnabled) {
                scheduleNotification();
            }
        } catch (Exception e2) {
            Toast.makeText(this, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
            AppUtils.logException(e2);
        }
    }

    /**
     * Sets up the toolbar, the drawer toggle, the navigation header image and the category list,
     * then starts the asynchronous category fetch. Its callback fills categories and calls
     * setupCategoryList.
     */
    public void setupViews() {
        try {
            ConstraintLayout layout = findViewById(R.id.MainRootLayout);
            toolbar = findViewById(R.id.toolbar);
            toolbar.setTitleTextColor(getResources().getColor(R.color.toolbar_text));
            setSupportActionBar(toolbar);
            rateButton = findViewById(R.id.button_rate_id);
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open,
                    R.string.navigation_drawer_close);
            // The toggle has to be registered as the drawer listener and synced, so the toolbar
            // icon matches the drawer's current state.
            drawer.setDrawerListener(toggle);
            toggle.syncState();

            NavigationView navigationView = findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);
            // A null tint list keeps the menu icons in their own colours.
            navigationView.setItemIconTintList(null);
            View header = navigationView.getHeaderView(0);
            if (header != null) {
                ImageView navImage = header.findViewById(R.id.nav_img_header_bg);
                int navDrawableId = AppUtils.getNavHeaderImage();
                if (navImage != null) {
                    navImage.setImageResource(navDrawableId);
                }
            }
            categoryRecyclerView = findViewById(R.id.catlist_recycler_main_view);
            categoryRecyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
            categoryRecyclerView.setLayoutManager(mLayoutManager);
            // The result arrives in onResponse, which replaces categories, refreshes the counts
            // and binds the list. That order is needed because setupCategoryList reads categories.
            apiClient.fetchCategories("222", new ResponseCallback<ArrayList<CategoryItem>>() {
                @Override
                protected void onResponse(ArrayList<CategoryItem> categoryItems) {
                    AppUtils.logDebug("onResponse :" + categoryItems.size());
                    categories = categoryItems;
                    refreshCategoryCounts();
                    setupCategoryList();
                }
            });
            if (rateButton != null) {
                rateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The rate button persists KEY_APP_RATING, and the button is made visible
                        // only when the layout has it.
                        openPlayStore(getApplicationContext().getPackageName());
                        setPreferenceFlag("KEY_APP_RATING");
                        AppUtils.logEvent(analytics, logTag, "EVENT", "RATING_TAP", "TRUE");
                    }
                });
                rateButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception e2) {
            Toast.makeText(this, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
            AppUtils.logException(e2);
        }
    }

    /**
     * Opens the publisher search in the store app and falls back to the web developer page when no
     * market handler exists.
     */
    public void openMoreApps() {
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:\"Example Studio\""));
        try {
            startActivity(marketIntent);
            AppUtils.logEvent(analytics, logTag, "EVENT", "NAVIGATION_DRAWER", "MORE_APPS");
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/developer?id=Example Studio")));
            AppUtils.logException(e);
        }
    }

    /**
     * Persists KEY_APP_RATING as true; the positive button of the rating dialog calls it.
     */
    public void markAppRated() {
        try {
            prefs = PrefManager.getInstance(getApplicationContext());
            prefs.setBoolean("KEY_APP_RATING", true);
        } catch (Exception e2) {
            Toast.makeText(this, getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
            AppUtils.logException(e2);
        }
    }

    public void openAbout() {
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }

    /**
     * Runs loadStoreApps off the main thread. The result is always false and is only logged; the
     * list itself is handed over through trendingApps.
     */
    private class LoadStoreAppsTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... params) {
            loadStoreApps();
            return false;
        }

        @Override
        protected void onPostExecute(Boolean isComplete) {
            AppUtils.logDebug("onPostExecute:" + isComplete);
        }

    }

}
