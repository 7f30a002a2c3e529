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

/**
 * Rows of related videos showing a thumbnail, a title, a duration and a view count. The holder is
 * kept in the row's tag.
 */
public class RelatedVideoAdapter extends BaseAdapter {
	ImageLoader imageLoader;
	ArrayList<Video> karaokeArrayList;
	LayoutInflater inflater;

	public RelatedVideoAdapter(Context ctx, ArrayList<Video> semilarSongs) {
		this.karaokeArrayList = semilarSongs;
		inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(ctx);
	}

	@Override
	public int getCount() {
		return karaokeArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return karaokeArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		RelatedVideoHolder holder = null;

		Video karaoke = karaokeArrayList.get(position);

		if (row == null) {
			row = inflater.inflate(R.layout.item_related_video, null);
			holder = new RelatedVideoHolder(row, imageLoader);
		} else {
			// A recycled row always carries the holder set when it was first inflated.
			holder = (RelatedVideoHolder) row.getTag();
		}
		row.setTag(holder);
		holder.populateFrom(karaoke);

		return row;
	}

	class RelatedVideoHolder {

		ImageView imageView;
		TextView title,time, singCounter;
		ImageLoader imageLoader;

		public RelatedVideoHolder(View row, ImageLoader imageLoader) {
			imageView = (ImageView) row
					.findViewById(R.id.item_related_video_imageview);
			title = (TextView) row.findViewById(R.id.item_related_video_title);
			time = (TextView) row.findViewById(R.id.item_related_video_time);
			singCounter = (TextView) row
					.findViewById(R.id.item_related_video_sing_counter);
			// Stretches the thumbnail to fill the view, so its aspect ratio is not kept.
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			this.imageLoader = imageLoader;
		}

		public void populateFrom(Video karaoke) {
			title.setText(karaoke.getName());
			// The text comes from Video and is not formatted here.
			time.setText(karaoke.getTimeString());
			
			// A fixed suffix is added after the count formatted by Video.
			singCounter.setText(karaoke.getViewCounterString() + " l\u01B0\u1EE3t xem");

			imageLoader.DisplayImage(karaoke.getImageLink(), imageView);

		}
	}
}
