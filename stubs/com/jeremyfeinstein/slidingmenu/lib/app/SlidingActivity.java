/*
 * Stand-in for the SlidingMenu library's SlidingActivity, which no registry here serves: a small
 * working replacement, an AppCompatActivity whose content view stands in front of a menu view.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingActivity extends AppCompatActivity {
	private SlidingMenu slidingMenu;
	private boolean slidingActionBarEnabled;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
		super.setContentView(slidingMenu);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	@Override
	public void setContentView(int layoutResID) {
		slidingMenu.above.removeAllViews();
		getLayoutInflater().inflate(layoutResID, slidingMenu.above);
	}

	public void setBehindContentView(int layoutResID) {
		slidingMenu.behind.removeAllViews();
		getLayoutInflater().inflate(layoutResID, slidingMenu.behind);
	}

	public void setSlidingActionBarEnabled(boolean enabled) {
		slidingActionBarEnabled = enabled;
	}

	public void toggle() {
		slidingMenu.toggle();
	}
}
