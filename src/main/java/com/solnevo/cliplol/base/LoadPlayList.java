package com.solnevo.cliplol.base;

import android.os.AsyncTask;

import com.solnevo.cliplol.entity.PlayList;

import java.util.ArrayList;

/**
 * Loads the playlists of the channel ID it is executed with. The result is never null; playlists
 * that fail to load are left out.
 */
public class LoadPlayList extends AsyncTask<String, Void, ArrayList<PlayList>> {

	@Override
	protected ArrayList<PlayList> doInBackground(String... params) {
		ArrayList<PlayList> playlists = new ArrayList<PlayList>();
		for (String playlistID : LoadVideoData.loadPlayListFromChannel(params[0])) {
			PlayList playList = LoadVideoData.loadPlayListFromPlayListID(playlistID);
			if (playList != null) {
				playlists.add(playList);
			}
		}
		return playlists;
	}
}
