/*
 * Every test starts with MainActivity as Settle.startApp leaves it, with a promoted-apps Popup and
 * the rate dialog already shown. The tests drive AnimLibrary's settings load (which leads to a
 * Popup or an update dialog), the Popup itself, AdmobManager's banners, interstitials, exit popup,
 * share and connection check, and AppRater's dialog. They assert on shown dialogs, started intents
 * and added views through Robolectric shadows. Settle.tasks is called after each background load
 * before its result is checked.
 */
package com.solnevo.cliplol2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import vn.pelranix.library.AdmobManager;
import vn.pelranix.library.AnimLibrary;
import vn.pelranix.library.Popup;

/**
 * The ad and promotion library and the rate dialog, on MainActivity as Android starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    MainActivity activity;

    @Before
    public void start() throws Exception {
        activity = Settle.startApp();
    }

    @Test
    public void theStartShowsThePromotedAppsPopup() {
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof Popup);
        ListView apps = (ListView) popup.findViewById(vn.pelranix.library.R.id.popup_listview);
        // Three promoted apps are listed in this order, each row pairing a name with its
        // description.
        assertEquals(List.of("Game Runner | Play Runner now", "Game Puzzle | Play Puzzle now", "Game Racer | Play Racer now"),
                Settle.rows(apps));
        // Clicking position 1 opens the second app's store page and closes the popup.
        apps.performItemClick(null, 1, 0);
        assertEquals("market://details?id=com.example.puzzle", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(popup.isShowing());

        // A second load with the same code shows a new Popup rather than reusing the first.
        new AnimLibrary(activity, 123321).loadData();
        Settle.tasks();
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(popup, again);
        again.findViewById(vn.pelranix.library.R.id.popup_btn_close).performClick();
        assertFalse(again.isShowing());

        Popup empty = new Popup(activity);
        empty.show();
        // A Popup built with no settings loaded still shows, with an empty list.
        assertEquals(0, ((ListView) empty.findViewById(vn.pelranix.library.R.id.popup_listview)).getCount());
    }

    @Test
    public void anUpdateSettingShowsTheUpdateDialogInstead() {
        // With code 777 the settings lead to the update dialog instead of a Popup.
        new AnimLibrary(activity, 777).loadData();
        Settle.tasks();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New version", shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // AlertDialog buttons deliver clicks through a Handler message, so the looper is idled
        // before the started activity is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.solnevo.cliplol2", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void delayedPopupLoadsAfterItsDelayUnlessDestroyed() {
        Dialog shown = ShadowDialog.getLatestDialog();
        AnimLibrary cancelled = new AnimLibrary(activity, 123321);
        cancelled.showAnimPopupDelay(1);
        // The library is destroyed before its delay ends, so no new dialog may appear.
        cancelled.onDestroy();
        // Two seconds of looper time is enough to pass the delay of 1 given here, as the
        // uncancelled case below shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Settle.tasks();
        assertSame(shown, ShadowDialog.getLatestDialog());

        new AnimLibrary(activity, 123321).showAnimPopupDelay(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Settle.tasks();
        // Without onDestroy, the same wait and tasks show a fresh Popup.
        assertTrue(ShadowDialog.getLatestDialog() instanceof Popup);
        assertNotSame(shown, ShadowDialog.getLatestDialog());

        CountDownLatch held = Settle.holdTasks();
        ActivityController<MainActivity> destroyed = Robolectric.buildActivity(MainActivity.class).setup();
        shown = ShadowDialog.getLatestDialog();
        // The second activity is destroyed while its load is still held, so releasing the load
        // afterwards must show nothing.
        destroyed.pause().stop().destroy();
        held.countDown();
        Settle.tasks();
        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void settingsUrlKeepsTheFirstDateAndAppListRules() throws Exception {
        AnimLibrary library = new AnimLibrary(activity, 5);
        String url = library.getUrl();
        // The first call puts the code and some date into the query; only the prefix is checked.
        assertTrue(url.startsWith("https://api.example/api/test.php?code=5&date="));
        activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("date_setup", "2020-01-02").commit();
        // Once date_setup is stored in the package-named preferences, getUrl uses that date.
        assertEquals("https://api.example/api/test.php?code=5&date=2020-01-02", library.getUrl());

        // A settings object with status false yields no apps.
        assertEquals(0, library.getAppList(new JSONObject("{\"status\":false}")).size());
        // isInstalled is true for the app's own package and false for an unknown one.
        assertTrue(library.isInstalled(activity.getPackageName()));
        assertFalse(library.isInstalled("com.example.none"));
    }

    @Test
    public void bannersGoWhereTheyAreAsked() {
        AdmobManager ads = new AdmobManager(activity, "banner", "popup");
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Each banner call adds a LinearLayout as the last child of the content view; here it is
        // top and centered, with the AdView's left margin 5 and top margin 7.
        ads.showTopBanner(5, 7);
        LinearLayout top = (LinearLayout) content.getChildAt(content.getChildCount() - 1);
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, top.getGravity());
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) top.getChildAt(0).getLayoutParams();
        assertEquals(5, params.leftMargin);
        assertEquals(7, params.topMargin);
        assertTrue(top.getChildAt(0) instanceof AdView);

        // The single argument becomes the bottom margin.
        ads.showBottomSmartBanner(9);
        LinearLayout bottom = (LinearLayout) content.getChildAt(content.getChildCount() - 1);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, bottom.getGravity());
        assertEquals(9, ((LinearLayout.LayoutParams) bottom.getChildAt(0).getLayoutParams()).bottomMargin);
        Runnable[] tops = { ads::showTopBanner, ads::showTopSmartBanner, () -> ads.showTopSmartBanner(3) };
        Runnable[] bottoms = { ads::showBottomBanner, () -> ads.showBottomBanner(2, 4), ads::showBottomSmartBanner };
        for (Runnable[] calls : new Runnable[][] { tops, bottoms }) {
            for (Runnable call : calls) {
                call.run();
                LinearLayout added = (LinearLayout) content.getChildAt(content.getChildCount() - 1);
                // The mask drops the horizontal bits, so TOP | CENTER_HORIZONTAL becomes TOP and
                // only the vertical placement is compared.
                assertEquals(calls == tops ? Gravity.TOP : Gravity.BOTTOM, added.getGravity() & Gravity.VERTICAL_GRAVITY_MASK);
                assertTrue(added.getChildAt(0) instanceof AdView);
            }
        }
        // The bottom calls ran in the order banner, banner(2, 4), smart banner, so the
        // second-to-last child holds the 2, 4 banner with left margin 2 and bottom margin 4.
        LinearLayout last = (LinearLayout) content.getChildAt(content.getChildCount() - 2);
        assertEquals(2, ((LinearLayout.LayoutParams) last.getChildAt(0).getLayoutParams()).leftMargin);
        assertEquals(4, ((LinearLayout.LayoutParams) last.getChildAt(0).getLayoutParams()).bottomMargin);
        ads.hideBanner();
        View latest = content.getChildAt(content.getChildCount() - 1);
        // hideBanner turns the newest container GONE, and unHideBanner makes it VISIBLE again.
        assertEquals(View.GONE, latest.getVisibility());
        ads.unHideBanner();
        assertEquals(View.VISIBLE, latest.getVisibility());
        ads.release();
    }

    @Test
    public void interstitialsAndTheExitPopup() {
        AdmobManager ads = new AdmobManager(activity, "banner", "popup");
        ads.createPopupAndShow();
        ads.createPopup();
        // Creating and showing interstitials leaves the activity running; only showExitPopup
        // finishes it.
        assertFalse(activity.isFinishing());
        ads.showExitPopup();
        assertTrue(activity.isFinishing());

        // A fresh activity is built because the first one is already finishing.
        MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
        new AdmobManager(other, "banner", "popup").createExitPopupAndShow();
        assertTrue(other.isFinishing());
    }

    @Test
    public void shareAndConnectionAndTheUnityConstructor() {
        // The two-argument constructor is given no activity, so UnityPlayer.currentActivity is set
        // first; share then starts its intent from this activity, as the checked intent shows.
        UnityPlayer.currentActivity = activity;
        AdmobManager ads = new AdmobManager("banner", "popup");
        ads.share();
        // share starts a chooser, which carries the real share intent in EXTRA_INTENT; that
        // intent's text is the app's Play Store page.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.solnevo.cliplol2",
                share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(ads.checkConnection(activity));
        // With no active network, checkConnection reports false.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(ads.checkConnection(activity));
    }

    @Test
    public void theRateDialogOpensTheStorePage() {
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        // The title is "Rate " plus the app label, here LoL Clips.
        assertEquals("Rate LoL Clips", shadowOf(rate).getTitle());
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The looper is idled for the same reason as after the update dialog's button click.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.solnevo.cliplol2", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
