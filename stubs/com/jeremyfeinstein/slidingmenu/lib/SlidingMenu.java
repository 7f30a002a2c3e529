/*
 * Stand-in for the SlidingMenu library's SlidingMenu, which no registry here serves: a small
 * working replacement with the members this app calls. The menu lies behind the content and
 * toggle() opens it by sliding the content aside by the menu's width.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public final FrameLayout behind;
	public final FrameLayout above;
	private int behindWidth = LayoutParams.MATCH_PARENT;
	private int behindOffset;
	private int mode;
	private int touchModeAbove;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		behind.setVisibility(View.GONE);
		above = new FrameLayout(context);
		addView(behind, new LayoutParams(behindWidth, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTouchModeAbove(int touchModeAbove) {
		this.touchModeAbove = touchModeAbove;
	}

	public void setBehindOffset(int behindOffset) {
		this.behindOffset = behindOffset;
	}

	public void setBehindWidth(int behindWidth) {
		this.behindWidth = behindWidth;
		behind.getLayoutParams().width = behindWidth;
		behind.requestLayout();
	}

	/**
	 * Opens the menu when it is closed and closes it when it is open.
	 */
	public void toggle() {
		boolean open = behind.getVisibility() != View.VISIBLE;
		behind.setVisibility(open ? View.VISIBLE : View.GONE);
		above.setTranslationX(open ? behind.getLayoutParams().width : 0);
	}
}
