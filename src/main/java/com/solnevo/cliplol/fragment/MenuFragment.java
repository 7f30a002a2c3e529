/*
 * Builds the sliding menu's content: four fixed entries (home, share, more, exit) and a list of
 * playlists loaded in the background for MainActivity.CHANNEL_ID. Each tap toggles the sliding
 * menu and hands the action to the hosting activity's switch or action methods, so the fragment
 * must be hosted by MainActivity, since every handler casts getActivity() to it. The inflated view
 * is built once and reused, wrapped in a fresh FrameLayout each time the system asks for a view.
 */
package com.solnevo.cliplol.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.solnevo.cliplol.base.ConstanParams;
import com.solnevo.cliplol.base.LoadPlayList;
import com.solnevo.cliplol.base.MenuAdapter2;
import com.solnevo.cliplol.entity.PlayList;
import com.solnevo.cliplol2.MainActivity;
import com.solnevo.cliplol2.R;

import java.util.ArrayList;

public class MenuFragment extends Fragment {
	RelativeLayout home, share, more, exit;
	/**
	 * Inflated once per fragment instance and reused, so the loaded playlist survives each view
	 * rebuild.
	 */
	View view;
	FrameLayout frameLayout;
	ListView playListView;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// view may still be a child of the previous wrapper; emptying that wrapper detaches it,
		// since addView below throws if the child already has a parent.
		if (frameLayout != null) {
			frameLayout.removeAllViews();
			frameLayout = null;
		}
		frameLayout = new FrameLayout(getActivity());

		if (view == null) {
			view = inflater.inflate(R.layout.fragment_menu, null);
			onInit();
		}

		frameLayout.addView(view);
		return frameLayout;
	}

	private void onInit() {
		onFindView();
		share.setOnClickListener(onClick);
		exit.setOnClickListener(onClick);
		more.setOnClickListener(onClick);
		home.setOnClickListener(onClick);
		// The result reaches LoadPlayListData.onPostExecute on the UI thread, which fills
		// playListView.
		new LoadPlayListData().execute(MainActivity.CHANNEL_ID);
	}

	private void onFindView() {
		home = (RelativeLayout) view
				.findViewById(R.id.fragment_menu_home_layout);
		share = (RelativeLayout) view.findViewById(R.id.fragment_menu_share);
		more = (RelativeLayout) view.findViewById(R.id.fragment_menu_more);
		exit = (RelativeLayout) view.findViewById(R.id.fragment_menu_exit);
		playListView = (ListView) view
				.findViewById(R.id.fragment_menu_list_view);
	}

	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.fragment_menu_home_layout:
				((MainActivity) getActivity()).toggle();
				((MainActivity) getActivity()).switchToListPlayListFragment();
				break;

			case R.id.fragment_menu_share:
				((MainActivity) getActivity()).toggle();
				((MainActivity) getActivity()).onShare();
				break;

			case R.id.fragment_menu_more:
				((MainActivity) getActivity()).toggle();
				((MainActivity) getActivity()).onMore();
				break;

			case R.id.fragment_menu_exit:
				((MainActivity) getActivity()).toggle();
				((MainActivity) getActivity()).onExit();
				break;
			}
		}
	};

	private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// This listener is only attached in LoadPlayListData after the MenuAdapter2 is set, so
			// parent's adapter is that one.
			PlayList playList = (PlayList) parent.getAdapter().getItem(position);

			((MainActivity) getActivity()).toggle();
			((MainActivity) getActivity()).switchToListVideoFragment(playList);
		}
	};

	class LoadPlayListData extends LoadPlayList {
		@Override
		protected void onPostExecute(ArrayList<PlayList> result) {
			// A null or empty result leaves playListView without an adapter or an item listener.
			if (result != null && result.size() > 0) {
				super.onPostExecute(result);
				MenuAdapter2 adapter = new MenuAdapter2(view.getContext(), result);
				playListView.setAdapter(adapter);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) playListView
						.getLayoutParams();
				// Integer arithmetic, multiplied before dividing: with 5 playlists and HEIGHT
				// 1280, 5*62*1280/800 gives 496.
				params.height = result.size() * 62 * ConstanParams.HEIGHT / 800;
				playListView.setOnItemClickListener(onItemClick);
			}
		}
	}
}
