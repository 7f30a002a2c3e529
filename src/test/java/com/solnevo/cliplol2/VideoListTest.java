/*
 * Checks the playlist video list: the first page of ten rows and its thumbnail, loading the
 * remaining pages on scroll, how durations show, and that loading goes on past a page shortened by
 * a deleted video. Each test starts its own app with Settle.startApp instead of sharing one set up
 * in a @Before method.
 */
package com.solnevo.cliplol2;

import static org.junit.Assert.assertEquals;

import android.widget.ImageView;
import android.widget.ListView;

import com.solnevo.cliplol.base.LoadVideoFromPlayList;
import com.solnevo.cliplol.entity.PlayList;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {

    @Test
    public void loadsThePlaylistPageByPageToItsEnd() throws Exception {
        MainActivity activity = Settle.startApp();
        activity.switchToListVideoFragment(new PlayList("PLlolMontages", "LoL Montages", null, 23));
        ListView list = Settle.list(activity, R.id.fragment_list_video_list_view);

        List<String> rows = Settle.rows(list);
        // Ten rows is one page at MAX_RESULT = 10.
        assertEquals(10, rows.size());
        assertEquals("LoL Teemo Pentakill Montage #1 | 59:52 | 1.754.441 l\u01B0\u1EE3t xem", rows.get(0));
        // 1:15:27 is 4527 s: one hour and over, so it shows as h:mm:ss.
        assertEquals("LoL Lee Sin Funny Moments #3 | 1:15:27 | 2.987.309 l\u01B0\u1EE3t xem", rows.get(2));
        final ImageView picture = (ImageView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.item_related_video_imageview);
        Settle.until(() -> picture.getDrawable() != null);

        // Three scrolls load 10 + 3 more rows, 23 in all, matching the playlist's count; the last
        // scroll adds nothing.
        for (int scroll = 0; scroll < 3; scroll++) {
            list.setSelection(list.getCount() - 1);
            Settle.tasks();
        }
        rows = Settle.rows(list);
        assertEquals(23, rows.size());
        // Row 10 is the first video of the second page, 591 s long.
        assertEquals("LoL Katarina Funny Moments #11 | 9:51 | 876.116 l\u01B0\u1EE3t xem", rows.get(10));
    }

    @Test
    public void showsDurationsThatLeaveOutZeroParts() throws Exception {
        MainActivity activity = Settle.startApp();
        activity.switchToListVideoFragment(new PlayList("PLlolProPlays", "LoL Pro Plays", null, 5));
        List<String> rows = Settle.rows(Settle.list(activity, R.id.fragment_list_video_list_view));
        // Zero seconds still show as :00 (32:00), and just over an hour pads the minutes (3605 s →
        // 1:00:05).
        assertEquals("LoL Riven Highlights #32 | 32:00 | 1.437.907 l\u01B0\u1EE3t xem", rows.get(3));
        assertEquals("LoL Zed Pentakill Montage #33 | 1:00:05 | 354.855 l\u01B0\u1EE3t xem", rows.get(4));
    }

    @Test
    public void keepsLoadingPastAPageThatADeletedVideoLeftShort() throws Exception {
        MainActivity activity = Settle.startApp();
        // MAX_RESULT is static, so it is set before the screen opens and reset in finally for
        // later tests. At two per page, the deleted second video leaves the first page with one
        // row, and the second page brings two more, for three in all.
        LoadVideoFromPlayList.MAX_RESULT = 2;
        try {
            activity.switchToListVideoFragment(new PlayList("PLlolWardGuides", "LoL Ward Guides", null, 4));
            ListView list = Settle.list(activity, R.id.fragment_list_video_list_view);
            for (int scroll = 0; scroll < 3; scroll++) {
                list.setSelection(list.getCount() - 1);
                Settle.tasks();
            }
            assertEquals(3, Settle.rows(list).size());
        } finally {
            LoadVideoFromPlayList.MAX_RESULT = 10;
        }
    }
}
