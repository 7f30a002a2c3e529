/*
 * Checks the channel list screen and the channel store on a started MainActivity. open commits a
 * ListChannelFragment into the content frame and waits for its view; show also waits for the
 * list's adapter, which appears once the channels have loaded. The tests read the store through
 * fresh DataHelper instances, so what they check is what was written to the database.
 */
package com.solnevo.cliplol2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.widget.ListView;

import com.solnevo.cliplol.base.DataHelper;
import com.solnevo.cliplol.entity.Channel;
import com.solnevo.cliplol.fragment.ListChannelFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelListTest {
    MainActivity activity;

    @Before
    public void start() throws Exception {
        activity = Settle.startApp();
    }

    private ListView open(ListChannelFragment fragment) {
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        // commit only schedules the transaction, so the view exists only after this wait.
        Settle.until(() -> fragment.getView() != null);
        return (ListView) fragment.getView().findViewById(R.id.fragment_list_channel_list_view);
    }

    private ListView show(ListChannelFragment fragment) {
        final ListView list = open(fragment);
        Settle.until(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void refreshesTheStoredChannelsOnceADay() {
        ArrayList<Channel> stored = new DataHelper(activity).getAllChannel();
        // The seeded rows have no title yet, which shows the store is unrefreshed before the
        // screen opens.
        assertNull(stored.get(0).getTitle());

        // the screen is up while the channels load
        CountDownLatch held = Settle.holdTasks();
        // The fragment opens while background tasks are held, so the list has no adapter yet.
        final ListView list = open(new ListChannelFragment(stored));
        assertNull(list.getAdapter());
        held.countDown();
        Settle.until(() -> list.getAdapter() != null);
        // The rows show the refreshed titles even though the fragment was handed the untitled
        // stored channels.
        assertEquals(List.of("LoL Highlights", "LoL Daily"), Settle.rows(list));
        ArrayList<Channel> refreshed = new DataHelper(activity).getAllChannel();
        assertEquals("LoL Highlights", refreshed.get(0).getTitle());
        assertEquals(33, refreshed.get(0).getVideoCount());
        assertEquals(123456, refreshed.get(0).getSubscriberCount());
        // The playlist ids come back in the order written, because they are joined and split on
        // commas.
        assertArrayEquals(new String[] { "PLlolMontages", "PLlolFunnyMoments", "PLlolProPlays" },
                refreshed.get(0).getPlayList());
        assertEquals("LoL Daily", refreshed.get(1).getTitle());

        ListView again = show(new ListChannelFragment(refreshed));
        // This is the same object, not an equal copy: the adapter's items are the very channels
        // handed in.
        assertSame(refreshed.get(1), again.getAdapter().getItem(1));
        // rebuilt by the system through the empty constructor
        assertEquals(List.of("LoL Highlights", "LoL Daily"), Settle.rows(show(new ListChannelFragment())));
    }

    @Test
    public void theRefreshWritesAFreshChannelThatTheHandedListLacks() {
        ArrayList<Channel> stored = new DataHelper(activity).getAllChannel();
        // Even with the first channel dropped from the handed list, both rows show and the first
        // channel's title is still written to the store.
        stored.remove(0);
        assertEquals(List.of("LoL Highlights", "LoL Daily"), Settle.rows(show(new ListChannelFragment(stored))));
        assertEquals("LoL Highlights", new DataHelper(activity).getAllChannel().get(0).getTitle());
    }

    @Test
    public void updateLevelOneWritesTheCountsAndLevelTwoTheWholeChannel() {
        DataHelper helper = new DataHelper(activity);
        String[] ids = helper.getAllChannelID();
        // Level 1 writes only the counts, so the title stays null and the play list stays empty
        // although both were given.
        helper.updateChannel(new Channel(ids[0], "Title", "About", "pic", 7, 8, 9, new String[] { "PL1", "PL2" }), 1);
        Channel one = helper.getAllChannel().get(0);
        assertNull(one.getTitle());
        assertEquals(8, one.getSubscriberCount());
        assertEquals(9, one.getVideoCount());
        assertEquals(0, one.getPlayList().length);

        helper.updateChannel(new Channel(ids[1], "Title", "About", "pic", 7, 8, 9, new String[] { "PL1", "PL2" }), 2);
        // A fresh helper reads the level 2 write back from the database, playlist ids included.
        Channel two = new DataHelper(activity).getAllChannel().get(1);
        assertEquals("Title", two.getTitle());
        assertEquals("pic", two.getThumbnail());
        assertArrayEquals(new String[] { "PL1", "PL2" }, two.getPlayList());
        assertEquals(9, two.getVideoCount());
    }
}
