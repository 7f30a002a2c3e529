/*
 * Keeps one SQLite table of channels keyed by id, and onCreate seeds it once with bare ids. Reads
 * return Channel objects in rowid order, so the seed order is the list order, and getAllChannelID
 * is built on getAllChannel. updateChannel overwrites an existing row by id and never inserts one.
 */
package com.solnevo.cliplol.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.solnevo.cliplol.entity.Channel;
import com.solnevo.cliplol2.MainActivity;

import java.util.ArrayList;

/**
 * The local channel store. It starts with the app's channel IDs and no details, so that the first
 * refresh fills them in. A channel's playlist IDs are kept joined by commas in one column.
 */
public class DataHelper extends SQLiteOpenHelper {
	static final String DATABASE_NAME = "channels.db";
	static final String TABLE = "channel";
	/**
	 * This array order fixes the cursor indexes 0 to 7 that getAllChannel reads, so the columns
	 * must stay in this order.
	 */
	static final String[] COLUMNS = { "id", "title", "description", "thumbnail", "view_count",
			"subscriber_count", "video_count", "play_list" };
	/**
	 * The ids are inserted in this order, so MainActivity.CHANNEL_ID gets the first rowid and
	 * comes first in every read.
	 */
	static final String[] CHANNEL_IDS = { MainActivity.CHANNEL_ID, "UCXyzmXpvJyMN442vyOE3XhA" };

	public DataHelper(Context context) {
		super(context, DATABASE_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, title TEXT, description TEXT, "
				+ "thumbnail TEXT, view_count INTEGER, subscriber_count INTEGER, video_count INTEGER, "
				+ "play_list TEXT)");
		for (String id : CHANNEL_IDS) {
			ContentValues values = new ContentValues();
			values.put("id", id);
			// Only the id is set and the other columns stay NULL, so getAllChannel reads a null
			// title and counts of 0, as ChannelListTest expects.
			db.insert(TABLE, null, values);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public ArrayList<Channel> getAllChannel() {
		ArrayList<Channel> channels = new ArrayList<Channel>();
		Cursor c = getReadableDatabase().query(TABLE, COLUMNS, null, null, null, null, "rowid");
		try {
			while (c.moveToNext()) {
				// The value is checked before splitting because "".split(",") gives one empty id
				// rather than none; a NULL column also becomes an empty array.
				String playList = c.getString(7);
				channels.add(new Channel(c.getString(0), c.getString(1), c.getString(2), c.getString(3),
						c.getInt(4), c.getInt(5), c.getInt(6),
						TextUtils.isEmpty(playList) ? new String[0] : playList.split(",")));
			}
		} finally {
			c.close();
		}
		return channels;
	}

	public String[] getAllChannelID() {
		ArrayList<Channel> channels = getAllChannel();
		String[] ids = new String[channels.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = channels.get(i).getId();
		}
		return ids;
	}

	/**
	 * Level 1 writes the counts; level 2 writes the whole channel.
	 */
	public void updateChannel(Channel channel, int level) {
		ContentValues values = new ContentValues();
		values.put("view_count", channel.getViewCount());
		values.put("subscriber_count", channel.getSubscriberCount());
		values.put("video_count", channel.getVideoCount());
		// Any level other than 2 writes only the three counts.
		if (level == 2) {
			values.put("title", channel.getTitle());
			values.put("description", channel.getDescription());
			values.put("thumbnail", channel.getThumbnail());
			values.put("play_list", TextUtils.join(",", channel.getPlayList()));
		}
		// The update matches by id, so an id with no row changes nothing, because update never
		// adds a row.
		getWritableDatabase().update(TABLE, values, "id = ?", new String[] { channel.getId() });
	}
}
