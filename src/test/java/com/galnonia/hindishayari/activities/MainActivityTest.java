/*
 * Robolectric tests that launch MainActivity against a local API server started fresh for each
 * test, checking what the user sees and what each action starts: the served categories, drawer
 * entries, share, store, feedback, about and settings screens, the back-press flow with its rating
 * and trending-app dialogs, the daily alarm and the story hand-off. Started screens are read back
 * as recorded intents and built by hand from them. launch and openDetailList wait for the network
 * callback before asserting, because fetches run on a real background thread while the main looper
 * stays paused and must be idled.
 */
package com.galnonia.hindishayari.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.preference.SwitchPreference;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.hindishayari.R;
import com.galnonia.hindishayari.models.MainCategory;
import com.galnonia.hindishayari.scheduling.AlarmReceiver;
import com.galnonia.hindishayari.utils.PrefManager;
import com.google.android.material.navigation.NavigationView;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The category titles the server returns, in display order; the drawer test pairs them by
     * index with the fixed drawer items and their ids.
     */
    private static final List<String> HOME = Arrays.asList("Bollywood Status", "Top Status", "Love Status", "Life Quotes", "Top Shayari");
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Started before and stopped after every test, so a test can stop it early to make the fetch
     * fail.
     */
    private HttpServer server;

    /**
     * Starts a fresh server on port 8222 before each test.
     */
    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(8222);
        // LoadStoreAppsTask then loads the trending apps within onCreate.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * mainCategories is static and would otherwise carry entries into the next test, so it is
     * emptied here.
     */
    @After
    public void stopServer() {
        server.stop(0);
        MainActivity.mainCategories.clear();
    }

    @Test
    public void startListsServedCategoriesCountsLaunchAndSchedulesNotification() {
        MainActivity activity = launch(new Intent());
        NavigationView nav = activity.findViewById(R.id.nav_view);
        Menu menu = nav.getMenu();
        List<String> drawer = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            drawer.add(menu.getItem(i).getTitle().toString());
        }
        System.out.println("Home screen: " + activity.toolbar.getTitle() + "\nCategories: " + rows(activity.categoryRecyclerView) + "\nDrawer: " + drawer);
        assertEquals("Hindi Shayari", activity.toolbar.getTitle());
        assertEquals(HOME, rows(activity.categoryRecyclerView));
        assertEquals(13, drawer.size());
        assertNotNull(((ImageView) nav.getHeaderView(0).findViewById(R.id.nav_img_header_bg)).getDrawable());
        // The dialog is still up after the list is filled, and it closes only once the paused main
        // looper is advanced 500 ms.
        assertTrue(activity.progressDialog.isShowing());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(activity.progressDialog.isShowing());
        // One start counts one launch in the stored preference.
        assertEquals(1, PrefManager.getInstance(app).getInt("KEY_APP_LAUNCH_COUNT", 0));
        // The launch set the daily notification for the next 07:00, repeating every day, with the
        // broadcast aimed at AlarmReceiver.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void serverDownLeavesEmptyListAndDismissesDialog() {
        // Stopped before launch so the fetch fails; ApiClient then delivers an empty list, which
        // must still build the adapter and close the dialog.
        server.stop(0);
        MainActivity activity = launch(new Intent());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, activity.categoryAdapter.getItemCount());
        assertFalse(activity.progressDialog.isShowing());
    }

    @Test
    public void categoryTapOpensItsEntries() {
        MainActivity activity = launch(new Intent());
        // A tap on row 0 starts the list screen for that category with id "70"; that screen's own
        // fetch then returns two entries.
        activity.categoryRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShowDetailListActivity detail = openDetailList("Bollywood Status", "70");
        assertEquals("Bollywood Status", detail.getTitle());
        assertEquals(Arrays.asList("Picture abhi baaki hai, dost.", "Every hero starts as an extra."), rows(detail.findViewById(R.id.detail_recycler_view)));
    }

    @Test
    public void drawerOpensFixedCategoriesAndFavourites() {
        MainActivity activity = launch(new Intent());
        // Drawer items in HOME's order, with the category ids each one must pass as string extras.
        int[] items = {R.id.nav_bollywood_status, R.id.nav_top_status, R.id.nav_love_status, R.id.nav_life_quotes, R.id.nav_top_shayari};
        String[] ids = {"70", "4", "38", "33", "200"};
        for (int i = 0; i < items.length; i++) {
            // Each selection starts one intent, which openDetailList consumes and checks before
            // the next selection.
            select(activity, items[i]);
            openDetailList(HOME.get(i), ids[i]);
        }
        select(activity, R.id.nav_drawer_fav_quotes);
        // The favourites item passes the fixed name FAVOURITE_QUOTES with an empty id, and that
        // fetch yields no rows.
        assertEquals(0, rows(openDetailList("FAVOURITE_QUOTES", "").findViewById(R.id.detail_recycler_view)).size());
    }

    @Test
    public void onItemClickOpensMainCategoryOrShowsError() {
        MainActivity activity = launch(new Intent());
        // The test relies on mainCategories being empty after launch, so the added entry sits at
        // position 0 and position 1 lies past the end.
        MainActivity.mainCategories.add(new MainCategory("Top Status", 4));
        activity.onItemClick(null, 0);
        openDetailList("Top Status", "4");
        activity.onItemClick(null, 1);
        assertEquals(activity.getString(R.string.error_msg), ShadowToast.getTextOfLatestToast());
        // The out-of-range tap shows the error toast and starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void shareShowsToastThenChooser() {
        MainActivity activity = launch(new Intent());
        select(activity, R.id.nav_share);
        // The waiting toast comes first; the chooser wraps a plain-text share whose text ends with
        // the store link for this package.
        assertEquals(activity.getString(R.string.share_waiting_msg), ShadowToast.getTextOfLatestToast());
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.galnonia.hindishayari"));
    }

    @Test
    public void rateAndMoreAppsOpenMarketElseWeb() throws Exception {
        MainActivity activity = launch(new Intent());
        // Until activity checks are turned on, Robolectric records starts without resolving them,
        // so the market: links are the ones taken.
        select(activity, R.id.nav_rate);
        assertEquals("market://details?id=com.galnonia.hindishayari", nextUri());
        select(activity, R.id.nav_more_apps);
        assertEquals("market://search?q=pub:\"Example Studio\"", nextUri());
        ComponentName browser = new ComponentName("com.example.browser", "Browser");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        // From here on, starting an intent no activity can handle throws
        // ActivityNotFoundException, so the market: links must fall back to the http ones, which
        // the browser registered above can open.
        shadowOf(app).checkActivities(true);
        select(activity, R.id.nav_rate);
        assertEquals("http://play.google.com/store/apps/details?id=com.galnonia.hindishayari", nextUri());
        select(activity, R.id.nav_more_apps);
        assertEquals("http://play.google.com/store/apps/developer?id=Example Studio", nextUri());
    }

    @Test
    public void toolbarRateButtonOpensStoreAndStoresRating() {
        MainActivity activity = launch(new Intent());
        // The toolbar button opens the same market link and also records in the app preferences
        // that the user went to rate.
        activity.rateButton.performClick();
        assertEquals("market://details?id=com.galnonia.hindishayari", nextUri());
        assertTrue(PrefManager.getInstance(app).getBoolean("KEY_APP_RATING", false));
    }

    @Test
    public void feedbackMailsVersionAndDeviceElseToast() {
        MainActivity activity = launch(new Intent());
        select(activity, R.id.nav_feedback);
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals("mailto:feedback@example.com", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("App Version: 1.0\n OS version: "));
        // With activity checks on and no mail app registered, the mail intent cannot start, and a
        // toast reports that instead.
        shadowOf(app).checkActivities(true);
        select(activity, R.id.nav_feedback);
        assertEquals(activity.getString(R.string.email_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsNameAndVersion() {
        // Selecting About starts AboutActivity; built from that intent, it shows the name and the
        // package's versionName, 1.0 here.
        select(launch(new Intent()), R.id.nav_about);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next(AboutActivity.class)).setup().get();
        assertEquals("Hindi Shayari\nVersion 1.0", ((TextView) about.findViewById(R.id.about_text)).getText().toString());
    }

    @Test
    public void settingsSwitchIsWhatLaunchReads() {
        MainActivity activity = launch(new Intent());
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // getNextScheduledAlarm also removes the alarm the launch set, so the peek at the end sees
        // only what loadPreferences schedules.
        shadowOf(alarms).getNextScheduledAlarm();
        select(activity, R.id.nav_settings);
        SettingsPrefActivity settings = Robolectric.buildActivity(SettingsPrefActivity.class, next(SettingsPrefActivity.class)).setup().get();
        // The switch is found by the same preference key MainActivity reads, and it starts
        // checked.
        SwitchPreference notifications = (SwitchPreference) settings.findPreference(activity.getString(R.string.key_notification_enable));
        assertTrue(notifications.isChecked());
        // setChecked persists to the default preferences, so reloading them in MainActivity sees
        // the switch off, and no new alarm is set.
        notifications.setChecked(false);
        activity.loadPreferences();
        assertFalse(activity.notificationEnabled);
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }

    @Test
    public void backClosesDrawerThenExitsOnSecondPressWithin3s() {
        MainActivity activity = launch(new Intent());
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opened without animation so the drawer counts as open at once.
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        // Nothing draws here, so the closing slide is stepped as drawing would step it.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // With no active network, the first back press is expected to give the exit toast
        // directly.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.exit_toast_msg), ShadowToast.getTextOfLatestToast());
        // Waiting the full 3 s ends the window, so the next press only shows the toast again and
        // the press after it exits.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ratingPromptWhenLaunchCountReachesThree() {
        MainActivity third = null;
        // launchCount trails the stored count: the first start of a test sees 0, although that
        // start stores 1, as the first test checks.
        for (int count = 0; count < 3; count++) {
            third = launch(new Intent());
            assertEquals(count, MainActivity.launchCount);
        }
        MainActivity fourth = launch(new Intent());
        assertEquals(3, MainActivity.launchCount);
        // launchCount is static, so the third instance also sees 3 and shows the rating prompt;
        // its neutral button closes the app.
        third.onBackPressed();
        clickPrompt(AlertDialog.BUTTON_NEUTRAL);
        assertTrue(third.isFinishing());
        fourth.onBackPressed();
        // The positive button opens the store, stores the rating flag and leaves the activity
        // running.
        clickPrompt(AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.galnonia.hindishayari", nextUri());
        assertTrue(PrefManager.getInstance(app).getBoolean("KEY_APP_RATING", false));
        assertFalse(fourth.isFinishing());
    }

    @Test
    public void trendingDialogOffersAppsNotInstalled() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.wishes.morning";
        // One listed package counts as installed, so two offered apps remain.
        shadowOf(app.getPackageManager()).installPackage(installed);
        MainActivity activity = launch(new Intent());
        assertEquals(2, MainActivity.trendingApps.size());
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.trending_recycler_view);
        // Idled so the dialog's list lays out its rows before they are counted.
        shadowOf(getMainLooper()).idle();
        assertEquals(2, list.getChildCount());
        // Captured before the reload, from the list the dialog was built with.
        String picked = MainActivity.trendingApps.get(1).getPackageName();
        // The first shown app gets installed and another start reloads the list under the open dialog.
        PackageInfo later = new PackageInfo();
        later.packageName = MainActivity.trendingApps.get(0).getPackageName();
        shadowOf(app.getPackageManager()).installPackage(later);
        MainActivity other = launch(new Intent());
        // The static list now holds one app, yet the open dialog still shows two rows.
        assertEquals(1, MainActivity.trendingApps.size());
        // Tapping row 1 must open the app captured above, so the click has to resolve against the
        // dialog's own list; the dialog then closes.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("market://details?id=" + picked, nextUri());
        assertFalse(dialog.isShowing());
        // Having already shown the dialog, this instance is expected to go straight to the exit
        // toast.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.exit_toast_msg), ShadowToast.getTextOfLatestToast());
        other.onBackPressed();
        // The newer instance shows the dialog again, and its exit button finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_button).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void dailyAlarmPostsNotificationThatOpensMain() {
        launch(new Intent());
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // Firing the alarm sends its broadcast, and idling delivers it to AlarmReceiver, which
        // posts the notification read below.
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        shadowOf(getMainLooper()).idle();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        Intent open = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void storyIntentOpensDetailOnce() {
        Intent story = new Intent().putExtra("STORY_DESCRIPTION", "Dil se dil tak").putExtra("STORY_AUTHOR", "Anon");
        launch(story);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, next(DetailActivity.class)).setup().get();
        assertEquals("Dil se dil tak", ((TextView) detail.findViewById(R.id.story_description)).getText().toString());
        assertEquals("Anon", ((TextView) detail.findViewById(R.id.story_author)).getText().toString());
        // A second start with the same story extras is expected to open nothing.
        launch(story);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private MainActivity launch(Intent intent) {
        // setup takes the activity through create, start and resume; categoryAdapter is set only
        // when the category fetch answers on the main thread, so the helper waits for it.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent.setClass(app, MainActivity.class)).setup().get();
        waitUntil(() -> activity.categoryAdapter != null);
        return activity;
    }

    /**
     * Clicks the given button of the latest alert dialog, then runs whatever the click posted to
     * the main looper.
     */
    private static void clickPrompt(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * performIdentifierAction runs the item's handler as a drawer tap would, without opening the
     * drawer.
     */
    private static void select(MainActivity activity, int itemId) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
    }

    private Intent next(Class<?> expected) {
        // Pops the next recorded start and fails if it targets any class other than the expected
        // one.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private String nextUri() {
        return shadowOf(app).getNextStartedActivity().getDataString();
    }

    /** Checks the next started intent's extras, then opens that screen once its entries arrive. */
    private ShowDetailListActivity openDetailList(String name, String id) {
        Intent intent = next(ShowDetailListActivity.class);
        assertEquals(name, intent.getStringExtra("MAIN_CATEGORY_NAME"));
        assertEquals(id, intent.getStringExtra("MAIN_CATEGORY_ID"));
        // setup starts the screen's fetch, and the adapter appears only when the entries arrive,
        // so the helper waits for it.
        ShowDetailListActivity activity = Robolectric.buildActivity(ShowDetailListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.detail_recycler_view);
        waitUntil(() -> list.getAdapter() != null);
        return activity;
    }

    private static List<String> rows(RecyclerView list) {
        // Idles first so pending adapter updates and layout run; only laid-out children are read,
        // and each is taken to be a TextView, as in the one-line row.
        shadowOf(getMainLooper()).idle();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return rows;
    }

    private static void waitUntil(BooleanSupplier done) {
        // Up to 500 rounds of idling and 10 ms sleeps, about 5 s in all, because the answer comes
        // from ApiClient's background thread and is posted to the paused main looper, which runs
        // only when idled.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Fails the test if the condition never held within the rounds above.
        assertTrue(done.getAsBoolean());
    }
}
