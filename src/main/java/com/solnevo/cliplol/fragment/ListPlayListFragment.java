/*
 * Shows the playlists of the channel in MainActivity.CHANNEL_ID. They are fetched through a
 * LoadPlayList task each time this fragment first builds its view. Tapping a playlist hands it to
 * MainActivity to open its video list. The progress bar covers the load, and the no-data text
 * stands in when nothing comes back.
 */
package com.solnevo.cliplol.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solnevo.cliplol.base.DataHelper;
import com.solnevo.cliplol.base.LoadPlayList;
import com.solnevo.cliplol.base.PlayListAdapter;
import com.solnevo.cliplol.entity.PlayList;
import com.solnevo.cliplol2.MainActivity;
import com.solnevo.cliplol2.R;

import java.util.ArrayList;

public class ListPlayListFragment extends Fragment {
	View view;
	ListView listview;
	PlayListAdapter adapter;
	ProgressBar progressBar;
	TextView nodataTextView;
	DataHelper helper;
	ArrayList<PlayList> playlistArrayList;
	ArrayList<PlayList> localplayListArrayList;
	FrameLayout frameLayout;

	@SuppressLint("InflateParams") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Re-wraps the kept view in a fresh FrameLayout, detaching it from the old one first so it
		// can be added again.
		if (frameLayout != null) {
			frameLayout.removeAllViews();
			frameLayout = null;
		}
		frameLayout = new FrameLayout(getActivity());

		if (view == null) {
			view = inflater.inflate(R.layout.fragment_list_playlist, null);
			onInit();
		}
		frameLayout.addView(view);
		return frameLayout;
	}

	private void onInit() {
		onFindView();
		// There is no local cache: the playlists are fetched anew for each new view of this
		// fragment instance.
		new LoadPlayListData().execute(MainActivity.CHANNEL_ID);
	}

	private void onFindView() {
		listview = (ListView) view.findViewById(R.id.fragment_list_playlist_list_view);
		nodataTextView = (TextView) view.findViewById(R.id.fragment_list_playlist_nodata);
		progressBar = (ProgressBar) view.findViewById(R.id.fragment_list_playlist_progress_bar);
	}

	/**
	 * Adds the UI updates around LoadPlayList's own steps: progress shown before the load, list or
	 * no-data text after it.
	 */
	public class LoadPlayListData extends LoadPlayList {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
			nodataTextView.setVisibility(View.GONE);
		}

		@Override
		protected void onPostExecute(ArrayList<PlayList> result) {
			progressBar.setVisibility(View.GONE);
			Log.d("ListPlayListFragment", "LoadPlayListData size = "+result.size());
			// An empty result leaves the list without an adapter or click listener, and shows the
			// no-data text.
			if (result != null && result.size() > 0) {
				Log.d("ListPlayListFragment", "LoadPlayListData size = "+result.size());
				adapter = new PlayListAdapter(view.getContext(), result);
				listview.setAdapter(adapter);
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						// The item is cast to PlayList, so the adapter must hold PlayList objects;
						// the host activity must be a MainActivity.
						PlayList playlist = (PlayList) parent.getAdapter().getItem(position);
						((MainActivity) getActivity()).switchToListVideoFragment(playlist);
					}
				});
			} else {
				nodataTextView.setVisibility(View.VISIBLE);
			}
			// The base onPostExecute runs only after the list and views are updated.
			super.onPostExecute(result);
		}
	}
}
