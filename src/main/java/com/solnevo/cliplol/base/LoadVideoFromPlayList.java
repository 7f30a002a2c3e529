package com.solnevo.cliplol.base;

import com.solnevo.cliplol.entity.Video;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.pelranix.library.base.RestServiceJsonReader;

/**
 * Loads one playlist page per call and keeps the paging state in this instance, so successive
 * calls on the same object walk forward through the playlist.
 */
public class LoadVideoFromPlayList {
	public static int MAX_RESULT = 10;
	private String playListID;
	private String nextPageToken = null;
	private String prevPageToken;
	/**
	 * true nếu lấy được hết rồi ko lấy về lại nữa
	 */
	boolean end = false;

	/**
	 * Lấy danh sách video theo id của playlist
	 * 
	 * @param PlayListID
	 * @return Danh sách video (Độ dài = MaxRessult const)
	 */
	public ArrayList<Video> loadVideoFromPlayList(String PlayListID) {
		String url = "https://www.googleapis.com/youtube/v3/playlistItems?"
				+ "part=snippet&"
				+ "key=YOUR_API_KEY&"
				+ "maxResults=" + MAX_RESULT + "&" + "playlistId=";

		url += PlayListID;
		if (PlayListID.equals(playListID)) {
			// The token saved by the previous call is sent, so each call returns the page after
			// the last one fetched.
			if (nextPageToken != null) {
				// Nếu vẫn còn video thì tức là nextPageToken vẫn ko= null
				url += "&" + "pageToken=" + nextPageToken;
			}
		} else {
			// Another playlist starts from its first page.
			nextPageToken = null;
			end = false;
		}
		playListID = PlayListID;
		ArrayList<Video> list = new ArrayList<Video>();
		try {

			// Once the last page has been read, later calls return an empty list without any
			// request.
			if (!end) {
				JSONObject jsonObject = RestServiceJsonReader
						.requestWebService(url);
				// A failed request keeps the tokens, so that the next call asks for the same page.
				if (jsonObject == null)
					return list;

				// Cleared first so that a response without nextPageToken leaves it null and marks
				// the end below.
				nextPageToken = null;
				prevPageToken = null;
				try {
					nextPageToken = jsonObject.getString("nextPageToken");
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					prevPageToken = jsonObject.getString("prevPageToken");
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (nextPageToken == null)
					end = true;

				JSONArray items = jsonObject.getJSONArray("items");
				int count = items.length();

				for (int i = 0; i < count; i++) {
					// An item that can't be read, such as a deleted or private video with no
					// pictures or statistics, is left out, and the rest of the page is kept.
					try {
						JSONObject item = items.getJSONObject(i);
						JSONObject snippet = item.getJSONObject("snippet");
						String title = snippet.getString("title");

						String imageUrl = snippet.getJSONObject("thumbnails")
								.getJSONObject("medium").getString("url");

						String videoID = snippet.getJSONObject("resourceId")
								.getString("videoId");
						// Each playlist item needs one extra request for views and duration, so a page
						// of 10 items makes 11 requests.
						String urlForView = "https://www.googleapis.com/youtube/v3/videos?"
								+ "key=YOUR_API_KEY&"
								+ "part=contentDetails,statistics&" + "id="
								+ videoID;

						JSONObject	video = RestServiceJsonReader
								.requestWebService(urlForView);
						int view = (video.getJSONArray("items")
								.getJSONObject(0).getJSONObject("statistics")
								.getInt("viewCount"));
						String durationTemp = video.getJSONArray("items")
								.getJSONObject(0).getJSONObject("contentDetails")
								.getString("duration");

						// The duration is passed as the raw string from the API, not as seconds.
						Video v = new Video(title, imageUrl, view, durationTemp,
								videoID);
						list.add(v);
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (NullPointerException e) {
						e.printStackTrace();
					}

				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		// On a JSON or null failure, the videos parsed before the failure are still returned.
		return list;

	}
}
