package com.solnevo.cliplol.base;

import android.os.AsyncTask;

import com.solnevo.cliplol.entity.Video;

import java.util.ArrayList;

/**
 * Runs one search URL built by Search.getUrl in the background.
 */
public class LoadKaraokeVideo extends AsyncTask<String, Void, ArrayList<Video>> {

	@Override
	protected ArrayList<Video> doInBackground(String... params) {
		return Search.search(params[0]);
	}
}
