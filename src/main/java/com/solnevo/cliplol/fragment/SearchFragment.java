package com.solnevo.cliplol.fragment;

import android.annotation.SuppressLint;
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
import com.solnevo.cliplol.base.LoadKaraokeVideo;
import com.solnevo.cliplol.base.Search;
import com.solnevo.cliplol.entity.Video;
import com.solnevo.cliplol2.MainActivity;
import com.solnevo.cliplol2.R;
import com.solnevo.cliplol2.VideoPlayerActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Random;

@SuppressLint("InflateParams")
public class SearchFragment extends Fragment {
	private ListView videoListView;
	private TextView nodataTextView;
	private ProgressBar progressBar;
	View footerView;
	ArrayList<Video> videoList;
	RelatedVideoAdapter adapter;
	FrameLayout frameLayout;
	View view;
	int index;
	MLoadKaraokeVideo mLoadKaraokeVideo;
	int[] keySearchCount;
	String key;

	public SearchFragment() {

	}

	/**
	 * Every query gets the "lol " prefix. Search.nextPageToken is static and shared, so it is
	 * cleared here so that a new search starts from the first page. The query is kept in the
	 * arguments too, so that a fragment that the system rebuilt through the empty constructor
	 * searches the same.
	 */
	public SearchFragment(String key) {
		this.key = "lol " + key;
		Search.nextPageToken = null;
		Bundle arguments = new Bundle();
		arguments.putString("key", this.key);
		setArguments(arguments);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Same re-parenting guard as in MenuFragment: the kept view must be detached from the old
		// wrapper before it is added again.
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
		key = getArguments().getString("key");
		onFindView();

		footerView = getActivity().getLayoutInflater().inflate(
				R.layout.item_footer, null);
		videoListView.addFooterView(footerView);
		videoListView.setOnScrollListener(onScroll);
		// index counts the page requests made by this fragment.
		index = 0;
		load();
	}

	/**
	 * do load video
	 */
	private void load() {
		try {
			// The key is URL-encoded as UTF-8, which every Java runtime supports. A null page
			// token requests the first page; afterwards the token left in Search selects the next
			// page.
			String url = Search
					.getUrl(URLEncoder.encode(key, "UTF-8"),
							Search.nextPageToken);
			index++;
			mLoadKaraokeVideo = new MLoadKaraokeVideo();
			mLoadKaraokeVideo.execute(url);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private void onFindView() {
		nodataTextView = (TextView) view
				.findViewById(R.id.fragment_list_video_nodata);
		progressBar = (ProgressBar) view
				.findViewById(R.id.fragment_list_video_progress_bar);
		videoListView = (ListView) view
				.findViewById(R.id.fragment_list_video_list_view);
	}

	private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Video video = (Video) parent.getAdapter().getItem(position);
			Intent i = new Intent(getActivity(), VideoPlayerActivity.class);
			// Extra keys are case-sensitive; the picture key starts with a lowercase x.
			i.putExtra("XVIDEOID", video.getVideoId());
			i.putExtra("XVIDEO_NAME", video.getName());
			i.putExtra("xVIDEO_PICTURE", video.getImageLink());
			Random r = new Random();
			// nextInt(3) returns 0, 1 or 2, so the popup shows on about one tap in three.
			if (r.nextInt(3) == 0) {
				((MainActivity) getActivity()).showPopup();
			}
			startActivity(i);
		}
	};

	private AbsListView.OnScrollListener onScroll = new AbsListView.OnScrollListener() {
		int currentScrollState = 0;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			this.currentScrollState = scrollState;

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// onScroll fires repeatedly while the list end is in view. Loading only when the
			// previous task has FINISHED keeps at most one page request in flight, and a page that
			// brought nothing, or the last page, which leaves no token, ends the loading.
			// mLoadKaraokeVideo is null only before the first load.
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				if (mLoadKaraokeVideo != null) {
					if (mLoadKaraokeVideo.getStatus() == AsyncTask.Status.FINISHED && !mLoadKaraokeVideo.end
							&& Search.nextPageToken != null) {
						load();
					}
				}
			}
		}
	};

	class MLoadKaraokeVideo extends LoadKaraokeVideo {
		/**
		 * Set when a page brings nothing, so that the list's end no longer asks for it again.
		 */
		boolean end;

		@Override
		protected void onPreExecute() {
			// The first page shows the full progress bar; later pages show only the list footer.
			if (videoList == null) {
				progressBar.setVisibility(View.VISIBLE);
			} else {
				footerView.setVisibility(View.VISIBLE);
			}
			nodataTextView.setVisibility(View.GONE);
		}

		@Override
		protected void onPostExecute(ArrayList<Video> result) {
			progressBar.setVisibility(View.GONE);
			footerView.setVisibility(View.GONE);
			// An empty page shows the no-data text, even after earlier pages, and keeps the items
			// already listed.
			if (result != null && result.size() > 0) {
				// The adapter is bound to videoList itself, so later pages append to that
				// list and only need notifyDataSetChanged.
				if (videoList == null) {
					videoList = new ArrayList<Video>();
					videoList.addAll(result);
					adapter = new RelatedVideoAdapter(view.getContext(),
							videoList);
					videoListView.setAdapter(adapter);
					videoListView.setOnItemClickListener(onItemClick);
				} else {
					videoList.addAll(result);
					adapter.notifyDataSetChanged();
				}
			} else {
				nodataTextView.setVisibility(View.VISIBLE);
				end = true;
			}
		}
	}
}
