/*
 * Shows the list of channels. It uses the channels stored through DataHelper, or refreshes them
 * from the network when the last refresh is more than a day old. A refresh loads each stored
 * channel id in the background. It then writes back the channels that changed, graded by Channel's
 * compareLv2 and compareLv1, and shows the fresh list. The inflated view is kept across calls to
 * onCreateView, so setup runs only once per fragment instance.
 */
package com.solnevo.cliplol.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solnevo.cliplol.base.DataHelper;
import com.solnevo.cliplol.base.MenuAdapter;
import com.solnevo.cliplol.base.LoadVideoData;
import com.solnevo.cliplol.entity.Channel;
import com.solnevo.cliplol2.R;

import java.util.ArrayList;
import java.util.Date;

public class ListChannelFragment extends Fragment {
	/**
	 * Preference key for the time of the last refresh, in milliseconds since the epoch; 0 when no
	 * refresh has happened.
	 */
	static final String CHANNEL_UPDATE = "XCHANNELL_UPDATE";
	View view;
	ListView channelListView;
	MenuAdapter adapter;
	ProgressBar progressBar;
	TextView nodataTextView;
	DataHelper helper;
	ArrayList<Channel> localChannelArrayList;
	ArrayList<Channel> channelArrayList;
	FrameLayout frameLayout;

	public ListChannelFragment() {

	}

	/**
	 * The given list is the baseline that fresh channels are compared with; it is also what is
	 * shown when no refresh is due.
	 */
	public ListChannelFragment(ArrayList<Channel> channelArrayList) {
		this.localChannelArrayList = channelArrayList;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The kept view is still a child of the previous wrapper, and a view can have only one
		// parent, so the old wrapper is emptied before a new one takes the view.
		if (frameLayout != null) {
			frameLayout.removeAllViews();
			frameLayout = null;
		}
		frameLayout = new FrameLayout(getActivity());

		if (view == null) {
			view = inflater.inflate(R.layout.fragment_list_channel, null);
			onInit();
		}
		frameLayout.addView(view);
		return frameLayout;
	}

	private void onInit() {
		onFindView();
		// A fragment that the system rebuilt through the empty constructor shows the stored channels.
		if (localChannelArrayList == null)
			localChannelArrayList = new DataHelper(getActivity()).getAllChannel();
		// The preference file is named after the app package.
		SharedPreferences pref = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
		long saveTime = pref.getLong(CHANNEL_UPDATE,0);
		long currentTime = new Date().getTime();
		// refresh from the network at most once a day
		if(currentTime - saveTime > (1000l * 60l * 60l * 24l)){
			updateDataChannel();
			// The time is stored as soon as the load starts, so a load that later returns nothing
			// still counts as the day's refresh.
			pref.edit().putLong(CHANNEL_UPDATE, currentTime).commit();
		}else{
			// No network call: the stored channels are shown as they are.
			channelArrayList = localChannelArrayList;
			adapter = new MenuAdapter(getActivity(), channelArrayList);
			channelListView.setAdapter(adapter);
		}
		channelListView.setOnItemClickListener(onChannelSelect);
	}

	private AdapterView.OnItemClickListener onChannelSelect = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Channel item = (Channel) parent
					.getAdapter().getItem(position);

		}
	};

	private void onFindView() {
		channelListView = (ListView) view
				.findViewById(R.id.fragment_list_channel_list_view);
		progressBar = (ProgressBar) view
				.findViewById(R.id.fragment_list_channel_progress_bar);
		nodataTextView = (TextView) view
				.findViewById(R.id.fragment_list_channel_nodata);
	}
	
	private void updateDataChannel(){
		helper = new DataHelper(getActivity());
		// The ids of the stored channels are the ones refreshed.
		String[] channelid = helper.getAllChannelID();
		// The channels load in the background; onPostExecute writes the changed ones.
		new LoadChannel().execute(channelid);
	}

	class LoadChannel extends AsyncTask<String, Void, ArrayList<Channel>> {

		@Override
		protected ArrayList<Channel> doInBackground(String... params) {
			ArrayList<Channel> temp = new ArrayList<>();
			int lengte = params.length;
			for (int k = 0; k < lengte; k++) {
				try {
					// Each channel is fetched on its own; a NullPointerException drops only that
					// channel, so the result may be shorter than the id list.
					Channel channel = LoadVideoData.loadPlayList(params[k]);
					temp.add(channel);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
			return temp;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
			nodataTextView.setVisibility(View.GONE);
		}

		@Override
		protected void onPostExecute(ArrayList<Channel> result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.GONE);
			// When nothing was fetched, the no-data text is shown and the stored channels are not
			// put back on screen.
			if (result == null || result.size() <= 0) {
				nodataTextView.setVisibility(View.VISIBLE);
			} else {
				channelArrayList = result;
				int lengte = channelArrayList.size();
				// Pairs each fresh channel with the stored one of the same id; one that the stored
				// list lacks is written whole. A thumbnail or playlist change is sent as level 2 and
				// takes precedence over a count-only change at level 1.
				for (int k = 0; k < lengte; k++) {
					Channel localChannel = null;
					Channel freshChannel = channelArrayList.get(k);
					// With duplicate ids, the last stored match is the one compared.
					for (Channel stored : localChannelArrayList) {
						if (stored.getId().equals(freshChannel.getId()))
							localChannel = stored;
					}
					if (localChannel == null || freshChannel.compareLv2(localChannel)) {
						helper.updateChannel(freshChannel, 2);
					} else if (freshChannel.compareLv1(localChannel)) {
						helper.updateChannel(freshChannel, 1);
					}
				}
				// The screen shows only the freshly fetched channels, in fetch order.
				adapter = new MenuAdapter(view.getContext(), result);
				channelListView.setAdapter(adapter);
			}
		}
	}
}
