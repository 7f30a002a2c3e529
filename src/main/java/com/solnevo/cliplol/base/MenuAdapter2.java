/*
 * Shows a list of PlayList entries in the same row layout the channel menu uses, with the playlist
 * name as text and its image link as picture. getView inflates a row only when no recycled one is
 * offered, stores a PlayListHolder in its tag and fills it from the playlist at that position. One
 * ImageLoader, built with the adapter, serves every holder.
 */
package com.solnevo.cliplol.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnevo.cliplol.entity.PlayList;
import com.solnevo.cliplol2.R;

import java.util.ArrayList;

public class MenuAdapter2 extends BaseAdapter {

	ArrayList<PlayList> playListArrayList;
	LayoutInflater inflater;
	ImageLoader imageLoader;

	public MenuAdapter2(Context ctx,ArrayList<PlayList> playListArrayList) {
		this.playListArrayList = playListArrayList;
		inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Created once here and passed to each holder.
		imageLoader=new ImageLoader(ctx);
	}

	@Override
	public int getCount() {
		return playListArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return playListArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids follow list order.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		PlayListHolder holder = null;

		PlayList playList = playListArrayList.get(position);

		if (row == null) {
			row = inflater.inflate(R.layout.item_channel_menu, null);
			holder = new PlayListHolder(row,imageLoader);
		} else {
			// A reused row keeps the holder stored in its tag at inflation.
			holder = (PlayListHolder) row.getTag();
		}
		row.setTag(holder);
		holder.populateFrom(playList);

		return row;
	}

	class PlayListHolder {
		TextView textView;
		ImageView imageView;
		ImageLoader imageLoader =null;
		public PlayListHolder(View row,ImageLoader imageLoader) {
			this.imageLoader = imageLoader;
			imageView = (ImageView) row
					.findViewById(R.id.item_channel_menu_image_view);
			textView = (TextView) row
					.findViewById(R.id.item_channel_menu_text_view);
		}

		public void populateFrom(PlayList playList) {
			// Name and image link fill the same views that hold a channel's title and thumbnail.
			textView.setText(playList.getName());
			imageLoader.DisplayImage(playList.getImageLink(), imageView);
		}
	}

}
