/*
 * Shows the videos of one playlist page by page and opens the player for a tapped video. Each page
 * is fetched by a fresh LoadData task. The first non-empty page creates the adapter, and later
 * pages are appended to the same list. Scrolling to the end starts the next page only after the
 * previous task has finished and no empty page has been seen. The footer view signals that a later
 * page is loading, and the progress bar covers the first page.
 */
package com.solnevo.cliplol.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solnevo.cliplol.base.RelatedVideoAdapter;
import com.solnevo.cliplol.base.LoadVideoFromPlayList;
import com.solnevo.cliplol.entity.Video;
import com.solnevo.cliplol2.R;
import com.solnevo.cliplol2.VideoPlayerActivity;

import java.util.ArrayList;

public class ListVideoFragment extends Fragment {
	View view;
	ListView videoListView;
	RelatedVideoAdapter adapter;
	ProgressBar progressBar;
	TextView nodataTextView;
	ArrayList<Video> videoArrayList;
	FrameLayout frameLayout;

	/**
	 * One loader instance serves every page, and each call passes the same playlist id, so which
	 * page comes back is decided inside this instance.
	 */
	LoadVideoFromPlayList loadVideo;

	/**
	 * The most recent page task; the scroll listener checks its status before starting another.
	 */
	LoadData loadData;

	View footerView;
	String playListID;

	public ListVideoFragment() {

	}

	/**
	 * The playlist is kept in the arguments too, so that a fragment that the system rebuilt through
	 * the empty constructor loads the same playlist.
	 */
	public ListVideoFragment(String playListID) {
		this.playListID = playListID;
		Bundle arguments = new Bundle();
		arguments.putString("playListID", playListID);
		setArguments(arguments);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (frameLayout != null) {
			frameLayout.removeAllViews();
			frameLayout = null;
		}
		frameLayout = new FrameLayout(getActivity());

		if (view == null) {
			view = inflater.inflate(R.layout.fragment_list_video, null);
			onInit();
		}
		frameLayout.addView(view);
		return frameLayout;
	}

	private void onInit() {
		playListID = getArguments().getString("playListID");
		onFindView();
		footerView = getActivity().getLayoutInflater().inflate(
				R.layout.item_footer, null);
		// The footer is added before any adapter is set, which older Android versions require for
		// list footers.
		videoListView.addFooterView(footerView);
		videoListView.setOnScrollListener(onScroll);
		videoListView.setOnItemClickListener(onVideoSelect);
		loadVideo = new LoadVideoFromPlayList();
		videoArrayList = new ArrayList<>();
		load();
	}

	/**
	 * An AsyncTask can run only once, so each page needs a new task.
	 */
	private void load() {
		loadData = new LoadData();
		loadData.execute(playListID);
	}

	private void onFindView() {
		videoListView = (ListView) view
				.findViewById(R.id.fragment_list_video_list_view);
		nodataTextView = (TextView) view
				.findViewById(R.id.fragment_list_video_nodata);
		progressBar = (ProgressBar) view
				.findViewById(R.id.fragment_list_video_progress_bar);
	}

	private AbsListView.OnScrollListener onScroll = new AbsListView.OnScrollListener() {

		int currentScrollState;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			currentScrollState = scrollState;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// load the next page once the end of the list is visible
			boolean isLastItem = firstVisibleItem + visibleItemCount >= totalItemCount;
			// Blocks overlapping loads and stops paging once a page came back empty.
			if (isLastItem && loadData != null
					&& loadData.getStatus() == AsyncTask.Status.FINISHED && !loadData.end) {
				load();
			}
		}
	};

	private AdapterView.OnItemClickListener onVideoSelect = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Video video = (Video) parent.getAdapter()
					.getItem(position);
			// Passes id, title and image link to the player under these exact extra keys.
			Intent i = new Intent(getActivity(), VideoPlayerActivity.class);
			i.putExtra("XVIDEOID", video.getVideoId());
			i.putExtra("XVIDEO_NAME", video.getName());
			i.putExtra("xVIDEO_PICTURE", video.getImageLink());
			startActivity(i);
		}
	};

	class LoadData extends AsyncTask<String, Void, Void> {

		ArrayList<Video> currentVideoArrayList;
		/**
		 * Set when a page brings no videos, which follows the last page, and reset at the start of
		 * each run. A page that a deleted video left short is not the last.
		 */
		boolean end;

		@Override
		protected void onPreExecute() {
			nodataTextView.setVisibility(View.GONE);
			// A first page shows the full-screen progress bar; later pages show only the footer.
			if (videoArrayList == null || videoArrayList.size() == 0) {
				progressBar.setVisibility(View.VISIBLE);
			} else {
				footerView.setVisibility(View.VISIBLE);
			}
			end = false;
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			// Ignores the task parameters and reads the fragment's playListID.
			currentVideoArrayList = loadVideo
					.loadVideoFromPlayList(playListID);
			if (currentVideoArrayList.size() == 0) {
				end = true;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.GONE);
			footerView.setVisibility(View.GONE);
			// The first non-empty page sets up the adapter; if the first page is empty, the
			// no-data text is shown instead.
			if (videoArrayList == null || videoArrayList.size() == 0) {
				if (currentVideoArrayList == null
						|| currentVideoArrayList.size() == 0) {
					nodataTextView.setVisibility(View.VISIBLE);
				} else {
					videoArrayList = currentVideoArrayList;
					adapter = new RelatedVideoAdapter(view.getContext(),
							videoArrayList);
					videoListView.setAdapter(adapter);
				}
			} else {
				if (currentVideoArrayList != null
						&& currentVideoArrayList.size() > 0) {
					// Later pages extend the list the adapter already holds, so notifying it is
					// enough to show them.
					videoArrayList.addAll(currentVideoArrayList);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
}
