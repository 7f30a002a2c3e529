/*
 * Feeds a list of Channel entries to a list view, one row per channel showing its title and
 * thumbnail. getView inflates item_channel_menu only when no recycled row is offered, keeps a
 * ChannelHolder in the row's tag, and reuses that holder later so the view lookups run once per
 * row. All holders share the adapter's single ImageLoader.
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

import com.solnevo.cliplol.entity.Channel;
import com.solnevo.cliplol2.R;

import java.util.ArrayList;

public class MenuAdapter extends BaseAdapter {

	ArrayList<Channel> channelArrayList;
	LayoutInflater inflater;
	ImageLoader imageLoader;

	public MenuAdapter(Context ctx,ArrayList<Channel> channelArrayList) {
		this.channelArrayList = channelArrayList;
		inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One loader per adapter, handed to every holder.
		imageLoader=new ImageLoader(ctx);
	
	}

	@Override
	public int getCount() {
		return channelArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return channelArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when the list order changes.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		ChannelHolder holder = null;

		Channel channel = channelArrayList.get(position);

		if (row == null) {
			row = inflater.inflate(R.layout.item_channel_menu, null);
			holder = new ChannelHolder(row,imageLoader);
		} else {
			// A recycled row carries the holder that was set on it when it was first inflated.
			holder = (ChannelHolder) row.getTag();
		}
		row.setTag(holder);
		holder.populateFrom(channel);

		return row;
	}

	class ChannelHolder {
		TextView textView;
		ImageView imageView;
		ImageLoader imageLoader =null;
		public ChannelHolder(View row,ImageLoader imageLoader) {
			this.imageLoader = imageLoader;
			imageView = (ImageView) row
					.findViewById(R.id.item_channel_menu_image_view);
			textView = (TextView) row
					.findViewById(R.id.item_channel_menu_text_view);
		}

		public void populateFrom(Channel channel) {
			textView.setText(channel.getTitle());
			// The shared ImageLoader takes the thumbnail URL and the target view.
			imageLoader.DisplayImage(channel.getThumbnail(), imageView);
		}
	}

}
