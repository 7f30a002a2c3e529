/*
 * Stand-in for the Unity engine's UnityPlayer, which can't be had here: only the activity field
 * that a Unity game sets and this app's ad manager reads.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
	public static Activity currentActivity;
}
