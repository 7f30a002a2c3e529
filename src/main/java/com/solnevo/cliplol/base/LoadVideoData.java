package com.solnevo.cliplol.base;

import com.solnevo.cliplol.entity.Channel;
import com.solnevo.cliplol.entity.PlayList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import vn.pelranix.library.base.RestServiceJsonReader;

/**
 * Channel and playlist details from the same API as Search.
 */
public class LoadVideoData {
	static final String API = "https://www.googleapis.com/youtube/v3/";
	static final String KEY = "key=YOUR_API_KEY";

	/**
	 * The channel's playlist IDs; an empty list when they can't be loaded.
	 */
	public static ArrayList<String> loadPlayListFromChannel(String channelId) {
		ArrayList<String> ids = new ArrayList<String>();
		JSONObject json = RestServiceJsonReader.requestWebService(API + "playlists?part=id&maxResults=50&channelId="
				+ channelId + "&" + KEY);
		JSONArray items = json == null ? null : json.optJSONArray("items");
		for (int i = 0; items != null && i < items.length(); i++) {
			ids.add(items.optJSONObject(i).optString("id"));
		}
		return ids;
	}

	/**
	 * One playlist's name, picture and video count, or null when it can't be loaded.
	 */
	public static PlayList loadPlayListFromPlayListID(String playlistId) {
		try {
			JSONObject item = firstItem(API + "playlists?part=snippet,contentDetails&id=" + playlistId + "&" + KEY);
			JSONObject snippet = item.optJSONObject("snippet");
			return new PlayList(playlistId, snippet.optString("title"), thumbnail(snippet),
					item.optJSONObject("contentDetails").optInt("itemCount"));
		} catch (NullPointerException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The channel's details and playlist IDs. A channel that can't be loaded throws
	 * NullPointerException.
	 */
	public static Channel loadPlayList(String channelId) {
		JSONObject item = firstItem(API + "channels?part=snippet,statistics&id=" + channelId + "&" + KEY);
		JSONObject snippet = item.optJSONObject("snippet");
		JSONObject statistics = item.optJSONObject("statistics");
		ArrayList<String> playList = loadPlayListFromChannel(channelId);
		return new Channel(channelId, snippet.optString("title"), snippet.optString("description"),
				thumbnail(snippet), statistics.optInt("viewCount"), statistics.optInt("subscriberCount"),
				statistics.optInt("videoCount"), playList.toArray(new String[playList.size()]));
	}

	/**
	 * The first item of the response; NullPointerException when the request failed or found nothing.
	 */
	private static JSONObject firstItem(String url) {
		JSONObject item = RestServiceJsonReader.requestWebService(url).optJSONArray("items").optJSONObject(0);
		if (item == null) {
			throw new NullPointerException("nothing at " + url);
		}
		return item;
	}

	private static String thumbnail(JSONObject snippet) {
		return snippet.optJSONObject("thumbnails").optJSONObject("medium").optString("url");
	}
}
