/*
 * Lists PlayList entries in item_list_playlist rows, each with the playlist name, its video count
 * and its image. getView inflates a row only when no recycled one is given, keeps a Holder in the
 * row's tag and refills it for each position. One ImageLoader, made when the adapter is built,
 * loads the images for every holder.
 */
package com.solnevo.cliplol.base;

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

public class PlayListAdapter extends BaseAdapter {

	ArrayList<PlayList> playlists;
	LayoutInflater inflater;
	ImageLoader imageLoader;

	public PlayListAdapter(Context context, ArrayList<PlayList> playlists) {
		this.playlists = playlists;
		imageLoader = new ImageLoader(context);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return playlists.size();
	}

	@Override
	public Object getItem(int position) {
		return playlists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift when items are reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		Holder holder = null;

		PlayList playlist = playlists.get(position);

		if (view == null) {
			view = inflater.inflate(R.layout.item_list_playlist, null);
			holder = new Holder(view, imageLoader);
		} else {
			// A reused row already holds the Holder stored on it when it was inflated.
			holder = (Holder) view.getTag();
		}
		view.setTag(holder);
		holder.populateFrom(playlist);

		return view;
	}

	class Holder {

		ImageView imageView;
		TextView title;
		ImageLoader imageLoader;
		TextView videoCount;

		public Holder(View view, ImageLoader imageLoader) {
			this.imageLoader = imageLoader;

			imageView = (ImageView) view
					.findViewById(R.id.item_list_playlist_image_view);
			title = (TextView) view
					.findViewById(R.id.item_list_playlist_title);
			videoCount = (TextView) view
					.findViewById(R.id.item_list_playlist_video_count);
			// FIT_XY stretches the picture to the view's bounds without keeping its aspect ratio;
			// set once here because each row builds its holder only once.
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}

		public void populateFrom(PlayList playlist) {
			title.setText(playlist.getName());
			// The count is printed with a fixed suffix, so a playlist of 12 shows "12 video".
			videoCount.setText(String.valueOf(playlist.getVideoCount()) + " video");
			imageLoader.DisplayImage(playlist.getImageLink(), imageView);

		}
	}
}
