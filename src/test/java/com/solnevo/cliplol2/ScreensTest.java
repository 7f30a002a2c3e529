/*
 * Drives MainActivity through the user's actions under Robolectric: tapping videos, the search
 * view and its suggestions, the sliding menu, the back key, and the activity being recreated.
 * Robolectric records started activities as intents instead of launching them, so the video player
 * is built by hand from the captured intent. After each action that queues background work or a
 * fragment change, the test runs Settle.tasks or idles the main looper before asserting.
 */
package com.solnevo.cliplol2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.solnevo.cliplol.base.SugguestProvider;
import com.solnevo.cliplol.entity.PlayList;
import com.solnevo.cliplol.fragment.ListPlayListFragment;
import com.solnevo.cliplol.fragment.SearchFragment;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/**
 * The user's actions on each screen, from MainActivity as Android starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    MainActivity activity;

    @Before
    public void start() throws Exception {
        activity = Settle.startApp();
    }

    /**
     * Waits, through Settle.list, until the list exists and has an adapter.
     */
    private ListView list(int id) {
        return Settle.list(activity, id);
    }

    /**
     * Returns the fragment that currently fills the content frame, which is the screen the
     * assertions check.
     */
    private Object content() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void aTappedVideoPlaysWithItsRelatedVideos() {
        // Opens the playlist screen directly rather than by tapping a playlist row.
        activity.switchToListVideoFragment(new PlayList("PLlolProPlays", "LoL Pro Plays", null, 5));
        list(R.id.fragment_list_video_list_view).performItemClick(null, 0, 0);
        // The extra keys differ in case (XVIDEO_NAME, xVIDEO_PICTURE, XVIDEOID), and reads must
        // use them exactly as written.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("LoL Teemo Baron Steals #29", intent.getStringExtra("XVIDEO_NAME"));
        // The picture URL is built from the first video's id, HX2JiCLhKcI, which the embed URL
        // below also uses.
        assertEquals("https://i.ytimg.com/vi/HX2JiCLhKcI/mqdefault.jpg", intent.getStringExtra("xVIDEO_PICTURE"));

        // setup drives the player through create, start and resume with the captured intent, as
        // Android would.
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        assertEquals("LoL Teemo Baron Steals #29", player.getSupportActionBar().getTitle());
        WebView web = (WebView) player.findViewById(R.id.video_player_web_view);
        // The shadow WebView records the last URL it was asked to load, so no page is fetched.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/embed/HX2JiCLhKcI"));
        ListView related = (ListView) player.findViewById(R.id.video_player_related_list_view);
        // The related list is filled in the background; RulesTest expects four related videos for
        // this id.
        Settle.until(() -> related.getAdapter() != null);
        assertEquals(4, related.getAdapter().getCount());
        // Position 1 is the second related video, Znnal5WisCg; tapping it starts the player again
        // with that id and its picture.
        related.performItemClick(null, 1, 0);
        Intent next = shadowOf(player).getNextStartedActivity();
        assertEquals("Znnal5WisCg", next.getStringExtra("XVIDEOID"));
        assertEquals("https://i.ytimg.com/vi/Znnal5WisCg/mqdefault.jpg", next.getStringExtra("xVIDEO_PICTURE"));

        // The same tap path is checked on the search screen, where position 4 of the "lol" results
        // is the Zed video.
        activity.switchToSearchFragment("lol");
        list(R.id.fragment_list_video_list_view).performItemClick(null, 4, 0);
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("LoL Zed Baron Steals #5", intent.getStringExtra("XVIDEO_NAME"));
    }

    @Test
    public void theSearchViewSearchesWhatIsSubmittedOrChosen() {
        // A hand-made MenuBuilder receives the inflated options menu, so the search item and its
        // SearchView can be read from it.
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.action_searching);
        activity.onOptionsItemSelected(item);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
        // Passing true submits the query, as pressing search on the keyboard does, and that opens
        // the search screen.
        searchView.setQuery("lol", true);
        Settle.tasks();
        assertTrue(content() instanceof SearchFragment);
        assertEquals("lol", activity.getSupportActionBar().getTitle());
        // getCount includes one row beyond the six videos, so one is subtracted.
        assertEquals(6, list(R.id.fragment_list_video_list_view).getAdapter().getCount() - 1);

        // Queries SugguestProvider as the SearchView would: the search_suggest_query path, the
        // selection " ?", and the typed text as its argument.
        Cursor suggestions = activity.getContentResolver().query(
                Uri.parse("content://" + SugguestProvider.AUTHORITY + "/search_suggest_query"), null, " ?",
                new String[] { "pentakill" }, null);
        // Builds a drop-down from the suggestion cursor and calls the search text's item-click
        // listener directly. Position 1 is the second suggestion, and its text becomes the title.
        ListView dropDown = new ListView(activity);
        dropDown.setAdapter(new SimpleCursorAdapter(activity, android.R.layout.simple_list_item_1, suggestions,
                new String[] { android.app.SearchManager.SUGGEST_COLUMN_TEXT_1 }, new int[] { android.R.id.text1 }, 0));
        AutoCompleteTextView text = (AutoCompleteTextView) searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        text.getOnItemClickListener().onItemClick(dropDown, null, 1, 2);
        assertEquals("LoL Faker Pentakill Montage #9", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void theSlidingMenuOpensAndActs() {
        View menuFrame = activity.findViewById(R.id.menu_frame);
        // The menu frame is hidden at start; the home item opens it.
        assertFalse(menuFrame.isShown());
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(menuFrame.isShown());

        // Menu row 2 opens the Pro Plays playlist and closes the menu.
        list(R.id.fragment_menu_list_view).performItemClick(null, 2, 2);
        Settle.tasks();
        assertFalse(menuFrame.isShown());
        assertEquals("LoL Pro Plays", activity.getSupportActionBar().getTitle());
        // The home entry brings back the playlist screen and its title.
        activity.findViewById(R.id.fragment_menu_home_layout).performClick();
        Settle.tasks();
        assertTrue(content() instanceof ListPlayListFragment);
        assertEquals("LoL Clips", activity.getSupportActionBar().getTitle());

        // Share starts a chooser, and the intent carrying the text is nested under EXTRA_INTENT.
        activity.findViewById(R.id.fragment_menu_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Watch the best LoL clips with this app\nmarket://details?id=com.solnevo.cliplol2",
                share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("text/plain", share.getType());
        // "More" opens a market search URI for the publisher.
        activity.findViewById(R.id.fragment_menu_more).performClick();
        assertEquals("market://search?q=pub:SampleDeveloper", shadowOf(activity).getNextStartedActivity().getDataString());
        // Exit finishes the activity.
        activity.findViewById(R.id.fragment_menu_exit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOnThePlaylistsExitsOnlyWhenPressedTwiceWithinTwoSeconds() {
        // The first back press only shows a toast.
        activity.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // Advancing the clock 2.1 s lets the two-second window pass, so the next press only warns
        // again and the third, within the window, finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSearchOrAPlaylistOutlivesTheActivitysRecreation() {
        // Records any uncaught exception from any thread during the two recreations, keeping the
        // last one, since JUnit would not see it otherwise.
        Throwable[] crash = { null };
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        // Round 0 recreates on the search screen, round 1 on a playlist screen.
        for (int screen = 0; screen < 2; screen++) {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            if (screen == 0) {
                controller.get().switchToSearchFragment("lol");
            } else {
                controller.get().switchToListVideoFragment(new PlayList("PLlolProPlays", "LoL Pro Plays", null, 5));
            }
            Settle.tasks();
            // After recreation the content frame holds the playlist list again, so neither screen
            // is brought back.
            controller.recreate();
            Settle.tasks();
            assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ListPlayListFragment);
        }
        // The handler is removed before the final check.
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertNull(crash[0]);
    }

    @Test
    public void backElsewhereReturnsToThePlaylists() {
        activity.switchToSearchFragment("lol");
        // Idling runs the pending fragment change, so back acts on the search screen; it returns
        // to the playlists without finishing the activity.
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content() instanceof ListPlayListFragment);
        assertEquals("LoL Clips", activity.getSupportActionBar().getTitle());
        assertFalse(activity.isFinishing());
    }
}
