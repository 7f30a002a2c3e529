/*
 * Hosts the main screen on a sliding menu: MenuFragment sits behind, and the content frame is
 * swapped between the playlist list, a playlist's videos and search results. The menu fragment,
 * the action-bar search and the back key all route through the switchTo methods, which replace the
 * content fragment without a back stack. onBackPressed therefore sends any other screen back to
 * the playlist list, and exits only on a second press there within two seconds. Ad objects are
 * built once in onInit; switchToListVideoFragment and switchToSearchFragment show a popup with a
 * one-in-three chance, and showPopup shows one on request.
 */
package com.solnevo.cliplol2;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.AppRater;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Toast;

import com.solnevo.cliplol.base.ConstanParams;
import com.solnevo.cliplol.base.DataHelper;
import com.solnevo.cliplol.base.LoadVideoData;
import com.solnevo.cliplol.entity.Channel;
import com.solnevo.cliplol.entity.PlayList;
import com.solnevo.cliplol.fragment.ListPlayListFragment;
import com.solnevo.cliplol.fragment.ListVideoFragment;
import com.solnevo.cliplol.fragment.MenuFragment;
import com.solnevo.cliplol.fragment.SearchFragment;
import com.solnevo.cliplol.widget.CustomSearchView;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;

import java.util.ArrayList;
import java.util.Random;

import vn.pelranix.library.AdmobManager;
import vn.pelranix.library.AnimLibrary;

public class MainActivity extends SlidingActivity {
    /**
     * Passed by MenuFragment to its playlist loader.
     */
    public static final String CHANNEL_ID = "UCHKuLpFy9q8XDp0i9WNHkDw";
    MenuFragment menuFragment;
    SearchFragment searchFragment;
    ActionBar actionBar;
    ListPlayListFragment playlistFragment;
    ArrayList<Channel> channelArrayList;
    ArrayList<PlayList> playlistArrayList;
    boolean doubleBackToExitPressedOnce = false;
    DataHelper helper;
    AdmobManager library;
    AnimLibrary animLibrary;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get action bar
        actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.ab_bg_normal));

        // init params.
        ConstanParams.getParams(this);

        // enable sliding action bar.
        setSlidingActionBarEnabled(true);

        loadLocalChannel();
        // Both fragments are created once and kept; switchToListPlayListFragment and onBackPressed
        // compare the shown fragment to playlistFragment by identity, so replacing this field
        // would break those checks.
        menuFragment = new MenuFragment();
        playlistFragment = new ListPlayListFragment();

        // menu on the left side
        getSlidingMenu().setMode(0);
        // touch anywhere in content to open menu slide
        getSlidingMenu().setTouchModeAbove(1);
        // WIDTH is read after ConstanParams.getParams(this) above; with WIDTH 480 the offset is
        // 180 and the menu width 360, with WIDTH 720 they are 270 and 540.
        getSlidingMenu().setBehindOffset(ConstanParams.WIDTH * 180 / 480);
        // size of left side
        getSlidingMenu().setBehindWidth(ConstanParams.WIDTH * 3 / 4);

        // These layouts provide the content_frame and menu_frame containers that the two
        // transactions below fill.
        setContentView(R.layout.content_frame);
        setBehindContentView(R.layout.menu_frame);

        // set main content.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, playlistFragment).commit();
        // set left content.
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, menuFragment).commit();

        // onInit creates library, which switchToListVideoFragment, switchToSearchFragment,
        // showPopup and onDestroy all use.
        onInit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        final MenuItem searchItem = menu.findItem(R.id.action_searching);
        // The cast needs the menu's action view to be a CustomSearchView; setSearchableInfo then
        // draws suggestions from this activity's searchable configuration.
        final CustomSearchView searchView = (CustomSearchView) MenuItemCompat.getActionView(searchItem);

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        searchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast expects the suggestion adapter to return a Cursor positioned at the
                // tapped row; its column 1 becomes the search query.
                Cursor c = (Cursor) parent.getAdapter().getItem(position);

                // hide keyboard
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(searchView.getApplicationWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                switchToSearchFragment(c.getString(1));

                // Collapsing closes the search field once the search has started.
                MenuItemCompat.collapseActionView(searchItem);
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
        case R.id.action_searching:

            // The submit listener is attached each time the search item is selected, replacing any
            // earlier one; each submit hides the keyboard, opens a new SearchFragment and
            // collapses the field.
            final SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String query) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // hide keyboard
                    inputMethodManager.hideSoftInputFromWindow(searchView.getApplicationWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    switchToSearchFragment(query);

                    MenuItemCompat.collapseActionView(item);
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String query) {
                    // Returning false leaves suggestion handling to the SearchView itself.
                    return false;
                }
            });

            break;
        // The home button was enabled in onCreate; here it opens or closes the sliding menu.
        case android.R.id.home:
            toggle();
            break;
        default:
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void onInit() {
        channelArrayList = new ArrayList<Channel>();

        // ads
        animLibrary = new AnimLibrary(this, 123321);
        animLibrary.loadData();
        // Both ad objects live as long as the activity and are released in onDestroy.
        library = new AdmobManager(this, ConstanParams.BANNER_AD_ID, ConstanParams.INTERSTITIAL_AD_ID);
        library.showBottomSmartBanner();
        AppRater.showRateDialog(this);
    }

    private void loadLocalChannel() {
        helper = new DataHelper(this);
        // helper stays open for the activity's life and is closed in onDestroy.
        channelArrayList = helper.getAllChannel();
    }

    public void onMore() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://search?q=pub:SampleDeveloper"));
        startActivity(intent);
    }

    public void onShare() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The shared text is the share_subject string, a newline, and a store details link built
        // from getPackageName(), so it names whatever package is running.
        intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_subject) + "\nmarket://details?id="
                + getPackageName());
        // A chooser makes the user pick the target app each time instead of using a default.
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.share)));
    }

    public void onExit() {
        finish();
    }

    /*
     * show sub fragment of each channel
     */
    public void switchToListVideoFragment(PlayList playList) {
        String playListID = playList.getId();
        ListVideoFragment listVideoFragment = new ListVideoFragment(playListID);
        // Committed without addToBackStack, so the back key does not pop this; onBackPressed sends
        // the user to the playlist list instead.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, listVideoFragment).commit();
        setTitle(playList.getName());
        // random popup
        Random r = new Random();
        // nextInt(3) returns 0, 1 or 2, so the popup shows on about one switch in three.
        if (r.nextInt(3) == 0) {
            library.createPopupAndShow();
        }
    }

    /*
     * switch to list playlist fragment
     */
    public void switchToListPlayListFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);

        // Replacing the fragment with itself is skipped; if the list is already shown, only the
        // title and icon are reset.
        if (fragment != playlistFragment) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, playlistFragment).commit();
        }

        setTitle(getString(R.string.app_name));
        getSupportActionBar().setIcon(R.drawable.ic_icon);
    }

    /*
     * begin searching
     */
    public void switchToSearchFragment(String query) {
        // SearchFragment adds the "lol " prefix itself
        searchFragment = new SearchFragment(query);
        // Each search builds a new SearchFragment, whose constructor clears the shared page token
        // so that results start at the first page.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, searchFragment).commit();
        setTitle(query);
        getSupportActionBar().setIcon(R.drawable.ic_icon);
        Random r = new Random();
        if (r.nextInt(3) == 0) {
            library.createPopupAndShow();
        }
    }

    /**
     * Called by SearchFragment on about one video tap in three.
     */
    public void showPopup() {
        library.createPopupAndShow();
    }

    /**
     * Detect back button pressed
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);

        // Only on the playlist list does back lead to exit; any other content fragment returns to
        // the list first.
        if (fragment == playlistFragment) {
            if (doubleBackToExitPressedOnce) {
                finish();
                return;
            }
            // The first press sets the flag and shows the toast; a second press within 2000 ms
            // finishes the activity; otherwise the Runnable clears the flag and the next press
            // starts over.
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

            // The Handler is made on the UI thread, so the reset runs there alongside
            // onBackPressed.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        } else {
            switchToListPlayListFragment();
        }
    }

    @Override
    protected void onDestroy() {
        // helper is created in onCreate through loadLocalChannel, and library and animLibrary in
        // onInit, so they exist here.
        helper.close();
        library.release();
        animLibrary.onDestroy();
        super.onDestroy();
    }

    /**
     * Loads a channel's playlists on a background thread, with one request for the ID list and
     * then one per ID, and prints each playlist on the UI thread. It is a separate type from the
     * LoadPlayList that MenuFragment's loader extends.
     */
    public class LoadPlayList extends AsyncTask<Void, Void, ArrayList<PlayList>> {

        ArrayList<PlayList> playlists;

        @Override
        protected void onPreExecute() {
            // Created on the UI thread before doInBackground starts and fills it; result and
            // playlists are the same list.
            playlists = new ArrayList<PlayList>();
            super.onPreExecute();
        }

        @Override
        protected ArrayList<PlayList> doInBackground(Void... params) {
            ArrayList<String> playListIDs = LoadVideoData.loadPlayListFromChannel("UCXyzmXpvJyMN442vyOE3XhA");
            int n = playListIDs.size();
            for (int i = 0; i < n; i++) {
                String playlistID = playListIDs.get(i);
                PlayList playList = LoadVideoData.loadPlayListFromPlayListID(playlistID);

                playlists.add(playList);
            }
            return playlists;
        }

        @Override
        protected void onPostExecute(ArrayList<PlayList> result) {

            for (int i = 0; i < playlists.size(); i++) {
                System.out.println(playlists.get(i));
            }
            super.onPostExecute(result);
        }
    }
}
