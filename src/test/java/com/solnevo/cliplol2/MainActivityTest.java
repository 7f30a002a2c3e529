/*
 * Checks MainActivity's first screen once Settle.startApp has let its start-up work finish. It
 * covers the title and which fragments fill the content and menu frames, the playlist rows and
 * what opening one does, and what the LoadPlayList task prints to standard output.
 */
package com.solnevo.cliplol2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.ListView;

import com.solnevo.cliplol.fragment.ListPlayListFragment;
import com.solnevo.cliplol.fragment.ListVideoFragment;
import com.solnevo.cliplol.fragment.MenuFragment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    MainActivity activity;

    @Before
    public void start() throws Exception {
        // Each test gets a fresh activity; startApp returns only after Settle.tasks has seen the
        // AsyncTask pool and the main looper quiet for five turns in a row.
        activity = Settle.startApp();
    }

    @Test
    public void startsWithPlaylistsInFrontAndMenuBehind() {
        assertEquals("LoL Clips", activity.getSupportActionBar().getTitle());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ListPlayListFragment);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.menu_frame) instanceof MenuFragment);
    }

    @Test
    public void listsTheChannelsPlaylistsAndOpensOne() {
        // Settle.list waits up to 20 s for the list to have an adapter, and Settle.rows joins each
        // row's visible texts with " | ", so each entry is the playlist name followed by its
        // count.
        ListView list = Settle.list(activity, R.id.fragment_list_playlist_list_view);
        assertEquals(Arrays.asList("LoL Montages | 23 video", "LoL Funny Moments | 8 video", "LoL Pro Plays | 5 video"),
                Settle.rows(list));
        final ImageView picture = (ImageView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.item_list_playlist_image_view);
        // The thumbnail arrives after the row text, so the test polls until the ImageView has a
        // drawable instead of asserting at once.
        Settle.until(() -> picture.getDrawable() != null);

        // Position 1 is the second row, so its name "LoL Funny Moments" becomes the title.
        list.performItemClick(null, 1, 1);
        Settle.tasks();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ListVideoFragment);
        assertEquals("LoL Funny Moments", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void loadPlayListPrintsTheFixedChannelsPlaylists() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Captures printed lines in memory with autoflush on; the finally block puts the old
        // stream back even if the task throws.
        System.setOut(new PrintStream(printed, true));
        try {
            // LoadPlayList is an inner class, so it is created on the activity instance, and
            // Settle.tasks waits for the task to finish.
            activity.new LoadPlayList().execute();
            Settle.tasks();
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("PlayList [id=PLlolTeemoOnly, name=Teemo Only, imageLink="));
        assertTrue(printed.toString().contains("PlayList [id=PLlolFails, name=LoL Fails, imageLink="));
        // Checks only that some printed playlist ends with videoCount=4, not which one.
        assertTrue(printed.toString().contains(", videoCount=4]"));
    }
}
