package com.solnevo.cliplol.base;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels and the ad unit ids, shared by the screens.
 */
public class ConstanParams {
	public static int WIDTH;
	public static int HEIGHT;
	public static String BANNER_AD_ID = "YOUR_BANNER_AD_UNIT_ID";
	public static String INTERSTITIAL_AD_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";

	public static void getParams(Activity ac) {
		DisplayMetrics metrics = new DisplayMetrics();
		ac.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		WIDTH = metrics.widthPixels;
		HEIGHT = metrics.heightPixels;
	}
}
