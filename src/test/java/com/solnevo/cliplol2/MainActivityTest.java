package com.solnevo.cliplol2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solnevo.cliplol.fragment.ListPlayListFragment;
import com.solnevo.cliplol.fragment.MenuFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithPlaylistsInFrontAndMenuBehind() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("LoL Clips", activity.getSupportActionBar().getTitle());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ListPlayListFragment);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.menu_frame) instanceof MenuFragment);
    }
}
