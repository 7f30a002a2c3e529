/*
 * Shows related Video entries in item_related_video rows, each with the title, the time text, the
 * view count with a fixed suffix, and the thumbnail. getView inflates a row only when no recycled
 * one is offered, stores a RelatedVideoHolder in the tag and refills it for each position. A
 * single ImageLoader, built with the adapter, loads thumbnails for all rows.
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

import com.solnevo.cliplol.entity.Video;
import com.solnevo.cliplol2.R;

import java.util.ArrayList;

public class RelatedVideoAdapter extends BaseAdapter {
	ImageLoader imageLoader;
	ArrayList<Video> videoArrayList;
	LayoutInflater inflater;

	public RelatedVideoAdapter(Context ctx, ArrayList<Video> videos) {
		this.videoArrayList = videos;
		inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One loader serves every holder this adapter creates.
		imageLoader = new ImageLoader(ctx);
	}

	@Override
	public int getCount() {
		return videoArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return videoArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, whatever its position.
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		RelatedVideoHolder holder = null;

		Video video = videoArrayList.get(position);

		if (row == null) {
			row = inflater.inflate(R.layout.item_related_video, null);
			holder = new RelatedVideoHolder(row, imageLoader);
		} else {
			// A reused row already carries the holder set on it at inflation.
			holder = (RelatedVideoHolder) row.getTag();
		}
		row.setTag(holder);
		holder.populateFrom(video);

		return row;
	}

	class RelatedVideoHolder {

		ImageView imageView;
		TextView title,time, viewCounter;
		ImageLoader imageLoader;

		public RelatedVideoHolder(View row, ImageLoader imageLoader) {
			imageView = (ImageView) row
					.findViewById(R.id.item_related_video_imageview);
			title = (TextView) row.findViewById(R.id.item_related_video_title);
			time = (TextView) row.findViewById(R.id.item_related_video_time);
			viewCounter = (TextView) row
					.findViewById(R.id.item_related_video_sing_counter);
			// FIT_XY stretches the thumbnail to the view's bounds, ignoring its aspect ratio.
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			this.imageLoader = imageLoader;
		}

		public void populateFrom(Video video) {
			title.setText(video.getName());
			// Title and time come as ready text from the Video object.
			time.setText(video.getTimeString());
			
			// A fixed suffix is appended after the view count text.
			viewCounter.setText(video.getViewCounterString() + " l\u01B0\u1EE3t xem");

			imageLoader.DisplayImage(video.getImageLink(), imageView);

		}
	}
}
