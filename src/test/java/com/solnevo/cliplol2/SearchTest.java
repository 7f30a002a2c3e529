/*
 * Checks the search screen: the results for a query, further pages loaded as the list is scrolled
 * to its end, a query whose few matches fit one page, one with no match, and what the suggestion
 * provider answers. searchFor opens the screen and waits for its list and background tasks before
 * handing the list back.
 */
package com.solnevo.cliplol2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.solnevo.cliplol.base.SugguestProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    MainActivity activity;

    @Before
    public void start() throws Exception {
        activity = Settle.startApp();
    }

    /**
     * Waits first for the list view to exist and then for the tasks to go quiet, so the first page
     * is in place.
     */
    private ListView searchFor(String query) {
        activity.switchToSearchFragment(query);
        Settle.until(() -> activity.findViewById(R.id.fragment_list_video_list_view) != null);
        Settle.tasks();
        return (ListView) activity.findViewById(R.id.fragment_list_video_list_view);
    }

    @Test
    public void showsThePrefixedQuerysPagesOnScrollToTheLastOneOnce() {
        ListView list = searchFor("1");
        // The title is the query exactly as passed.
        assertEquals("1", activity.getSupportActionBar().getTitle());
        List<String> rows = Settle.rows(list);
        assertEquals(6, rows.size());
        // 59:52 is 3592 s, and the view count is grouped with dots and followed by its suffix.
        assertEquals("LoL Teemo Pentakill Montage #1 | 59:52 | 1.754.441 l\u01B0\u1EE3t xem", rows.get(0));
        // Each scroll to the last row asks for another page. Four scrolls reach past the last
        // page, and the count stays at 13 rather than repeating a page.
        for (int scroll = 0; scroll < 4; scroll++) {
            list.setSelection(list.getCount() - 1);
            Settle.tasks();
        }
        rows = Settle.rows(list);
        assertEquals(13, rows.size());
        assertTrue(rows.get(6).startsWith("LoL Lux Insane Combos #15 | 55:22 | "));
        assertTrue(rows.get(12).startsWith("LoL Lee Sin Insane Combos #31 | 5:42 | "));
    }

    @Test
    public void showsAQueryWhoseFewMatchesFitOnePage() {
        ListView list = searchFor("ward");
        assertEquals(3, Settle.rows(list).size());
        assertEquals("LoL Lee Sin Ward Hop Guide | 0:45 | 48.211 l\u01B0\u1EE3t xem", Settle.rows(list).get(0));
        // The no-data text is hidden once there are results.
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_list_video_nodata).getVisibility());
    }

    @Test
    public void showsTheNoDataTextWhenNothingMatches() {
        ListView list = searchFor("zzz");
        // With no match, no adapter is set and the no-data text is shown, since search returns
        // null in that case.
        assertNull(list.getAdapter());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_list_video_nodata).getVisibility());
    }

    @Test
    public void suggestionProviderAnswersFromTheSuggestionServer() {
        // The query passes limit=50 in the URI and the text "teemo" as the selection argument.
        Cursor c = activity.getContentResolver().query(
                Uri.parse("content://" + SugguestProvider.AUTHORITY + "/search_suggest_query?limit=50"),
                null, " ?", new String[] { "teemo" }, null);
        List<String> suggestions = new ArrayList<>();
        while (c.moveToNext()) {
            // Column 1 holds the suggestion text.
            suggestions.add(c.getString(1));
        }
        assertEquals(List.of("LoL Teemo Pentakill Montage #1", "LoL Teemo Baron Steals #29"), suggestions);
    }
}
