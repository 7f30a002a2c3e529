/*
 * Tests the non-screen classes in plain JUnit, with no Robolectric runner: Search's URL building,
 * its paging by token and its related videos, LoadVideoFromPlayList's page-by-page reading, and
 * the parsing and formatting in Video and Channel. StandInServer is started once for the whole
 * class. Search.nextPageToken is a static field that the search calls share, so the paging test
 * resets it first and then reads it after each search.
 */
package com.solnevo.cliplol2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solnevo.cliplol.base.LoadVideoFromPlayList;
import com.solnevo.cliplol.base.Search;
import com.solnevo.cliplol.entity.Channel;
import com.solnevo.cliplol.entity.Video;

import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandInServer;

/**
 * The rules that the screens rest on, in plain JUnit against the stand-in server.
 */
public class RulesTest {

    @BeforeClass
    public static void server() throws Exception {
        // Started once before any test runs; every test here reads its data through it.
        StandInServer.start();
    }

    @Test
    public void searchWalksItsPagesByTokenToTheLastOne() {
        // getUrl appends "&q=" and the query exactly as passed, already encoded ("+" for a space,
        // "%23" for '#'), and adds "&pageToken=" only when the token is not null.
        assertTrue(Search.getUrl("lol+zed", null).endsWith("&q=lol+zed"));
        assertTrue(Search.getUrl("lol+zed", "page6").endsWith("&q=lol+zed&pageToken=page6"));

        // Reset because the field is static and an earlier search could have left a token in it.
        Search.nextPageToken = null;
        ArrayList<Video> first = Search.search(Search.getUrl("lol+%231", null));
        assertEquals(6, first.size());
        assertEquals("page6", Search.nextPageToken);
        // getTime is in seconds: 3592 = 59 × 60 + 52, which a list row shows as 59:52.
        assertEquals(3592, first.get(0).getTime());
        // the last page has no token: it gives its videos and leaves the token null
        assertEquals(5, Search.search(Search.getUrl("lol+%231", Search.nextPageToken)).size());
        assertNull(Search.nextPageToken);
        // A query with no match gives null, not an empty list, so callers must check for null.
        assertNull(Search.search(Search.getUrl("nothing+matches", null)));
    }

    @Test
    public void relatedVideosShareAPlaylist() {
        ArrayList<Video> related = Search.relatedVideo("HX2JiCLhKcI");
        assertEquals(4, related.size());
        assertEquals("LoL Yasuo Fails of the Week #30", related.get(0).getName());
        // Unlike search, an unknown video id gives an empty list rather than null.
        assertEquals(0, Search.relatedVideo("noSuchVideo").size());
    }

    @Test
    public void playlistIsReadPageByPageUntilItsEnd() {
        // A single loader keeps its place in the playlist between calls, and each call returns the
        // next page. For the 23 montage videos that is 10, then 10, then 3, then an empty list.
        LoadVideoFromPlayList loader = new LoadVideoFromPlayList();
        assertEquals(10, loader.loadVideoFromPlayList("PLlolMontages").size());
        // a request that fails neither ends the playlist nor goes back to its first page
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "1");
        try {
            assertEquals(0, loader.loadVideoFromPlayList("PLlolMontages").size());
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
        ArrayList<Video> second = loader.loadVideoFromPlayList("PLlolMontages");
        assertEquals("LoL Katarina Funny Moments #11", second.get(0).getName());
        // The first video of the second page has a duration of 591 s = 9 × 60 + 51, shown as 9:51.
        assertEquals(591, second.get(0).getTime());
        assertEquals(3, loader.loadVideoFromPlayList("PLlolMontages").size());
        assertEquals(0, loader.loadVideoFromPlayList("PLlolMontages").size());
        assertEquals(0, new LoadVideoFromPlayList().loadVideoFromPlayList("PLunknown").size());
        // a deleted video, second in its playlist, is left out and the rest of the page kept
        assertEquals(3, new LoadVideoFromPlayList().loadVideoFromPlayList("PLlolWardGuides").size());
    }

    @Test
    public void videoDurationsAndCounts() {
        // ISO 8601 duration strings are parsed to seconds: PT1H2M3S = 3600 + 120 + 3 = 3723, and
        // PT3M10S = 180 + 10 = 190.
        assertEquals(3723, new Video("v", "i", 0, "PT1H2M3S", "id").getTime());
        assertEquals(190, new Video("v", "i", 0, "PT3M10S", "id").getTime());
        // With an int duration, getTimeString gives m:ss below an hour, with seconds padded to two
        // digits (9 → 0:09, 65 → 1:05). From one hour up it gives h:mm:ss, for example 7807 = 2 h
        // 10 min 7 s → 2:10:07.
        assertEquals("0:09", new Video("v", "i", 0, 9, "id").getTimeString());
        assertEquals("1:05", new Video("v", "i", 0, 65, "id").getTimeString());
        assertEquals("1:05:30", new Video("v", "i", 0, 3930, "id").getTimeString());
        assertEquals("1:05:07", new Video("v", "i", 0, 3907, "id").getTimeString());
        assertEquals("2:10:07", new Video("v", "i", 0, 7807, "id").getTimeString());
        assertEquals("1:35:30", new Video("v", "i", 0, 5730, "id").getTimeString());
        // View counts are grouped in thousands with dots (1002003 → 1.002.003); a number under
        // 1000 is left as it is.
        assertEquals("1.002.003", new Video("v", "i", 1002003, 0, "id").getViewCounterString());
        assertEquals("999", new Video("v", "i", 999, 0, "id").getViewCounterString());
    }

    @Test
    public void channelComparisonsAndCounts() {
        String[] lists = { "PL1", "PL2" };
        // The eight-argument constructor's fifth number is the view count (1234567) and its sixth
        // the subscriber count (1005).
        Channel stored = new Channel("c", "t", "d", "pic", 1234567, 1005, 3, lists);
        assertEquals("1.234.567", stored.getViewCountString());
        assertEquals("1.005", stored.getSubscriberCountString());
        assertEquals("0", new Channel("c", "t", "pic", 0, 0, lists).getSubscriberCountString());

        // equal holds even though the second string differs ("other" against "t"), but it fails
        // when one playlist id differs.
        assertTrue(stored.equal(new Channel("c", "other", "pic", 1005, 3, new String[] { "PL1", "PL2" })));
        assertFalse(stored.equal(new Channel("c", "t", "pic", 1005, 3, new String[] { "PL1", "PL3" })));
        // compareLv1 is false when all values match and true once the last number changes from 3
        // to 4.
        assertFalse(stored.compareLv1(new Channel("c", "t", "pic", 1005, 3, lists)));
        assertTrue(stored.compareLv1(new Channel("c", "t", "pic", 1005, 4, lists)));
        // compareLv2 ignores the two numbers when the playlist ids match. It is true when the
        // picture string changes, when the list is null, or when the same ids come in another
        // order, so order counts.
        assertFalse(stored.compareLv2(new Channel("c", "t", "pic", 9, 9, new String[] { "PL1", "PL2" })));
        assertTrue(stored.compareLv2(new Channel("c", "t", "new", 1005, 3, lists)));
        assertTrue(stored.compareLv2(new Channel("c", "t", "pic", 1005, 3, null)));
        assertTrue(stored.compareLv2(new Channel("c", "t", "pic", 1005, 3, new String[] { "PL2", "PL1" })));
    }
}
