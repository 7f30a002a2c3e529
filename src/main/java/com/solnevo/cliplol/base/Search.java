/*
 * Queries the YouTube Data API in two steps: a search, by keyword through getUrl or by related
 * video id, returns only video ids, and search(String[]) then fetches title, medium thumbnail,
 * duration and view count for all those ids in one videos request and builds Video objects.
 * Keyword paging goes through the static nextPageToken: search(String url) stores the token of the
 * page it read, and a caller can pass it back into getUrl for the next page. Because the token is
 * static, every caller shares it.
 */
package com.solnevo.cliplol.base;

import com.solnevo.cliplol.entity.Video;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.pelranix.library.base.RestServiceJsonReader;

/**
 * Search 1 kw trả ve dnah sach video tren server
 */
public class Search {
	/**
	 * Page size for keyword searches only; relatedVideo always asks for 10.
	 */
	public static int MAX_RESULT = 6;

	public static String nextPageToken = null;

	/**
	 * Returns null if the id response cannot be parsed; otherwise the result of search(String[]),
	 * where an empty id list gives an empty list.
	 */
	public static ArrayList<Video> relatedVideo(String video_id) {
		String url = "https://www.googleapis.com/youtube/v3/search?"
				+ "part=id&" + "maxResults=10" + "&" + "relatedToVideoId="
				+ video_id + "&" + "type=video&"
				+ "fields=items(id(videoId))&"
				+ "key=YOUR_API_KEY";
		try {
			JSONObject temp = RestServiceJsonReader.requestWebService(url);
			JSONArray items = temp.getJSONArray("items");

			int count = items.length();
			String videoIdArray[] = new String[count];

			for (int i = 0; i < count; i++) {
				JSONObject item = items.getJSONObject(i);
				JSONObject id = item.getJSONObject("id");
				String videoId = id.getString("videoId");

				videoIdArray[i] = videoId;
			}

			return search(videoIdArray);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		return null;

	}

	public static ArrayList<Video> search(String url) {

		JSONObject temp = RestServiceJsonReader.requestWebService(url);

		try {
			// The last page has no nextPageToken, which leaves the token null.
			nextPageToken = temp.optString("nextPageToken", null);
			JSONArray items = temp.getJSONArray("items");

			int count = items.length();
			// An empty page gives null here, not an empty list.
			if (count == 0)
				return null;
			String videoIdArray[] = new String[count];

			for (int i = 0; i < count; i++) {
				JSONObject item = items.getJSONObject(i);
				JSONObject id = item.getJSONObject("id");
				String videoId = id.getString("videoId");

				videoIdArray[i] = videoId;
			}

			return search(videoIdArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;

	}

	public static String getUrl(String keyword, String pageToken) {
		String url = "https://www.googleapis.com/youtube/v3/search?"
				+ "part=id&"
				+ "maxResults="
				+ MAX_RESULT
				+ "&"
				+ "type=video&"
				+ "fields=nextPageToken,items(id(videoId))&"
				+ "key=YOUR_API_KEY";
		// A null token asks for the first page; otherwise the token picks the page after the one
		// last read.
		if (pageToken != null)
			url += "&" + "q=" + keyword + "&" + "pageToken=" + pageToken;
		else
			url += "&" + "q=" + keyword;

		return url;
	}

	/**
	 * No ids give an empty list without a request. Returns null if the details response cannot be
	 * parsed.
	 */
	public static ArrayList<Video> search(String[] videoIdArray) {
		ArrayList<Video> videoList = null;
		if (videoIdArray.length == 0)
			return new ArrayList<Video>();

		String url = "https://www.googleapis.com/youtube/v3/videos?"
				+ "part=snippet%2Cstatistics%2CcontentDetails&"
				+ "id=T9TnHyKddtY&"
				+ "fields=items(id,snippet(title%2C+thumbnails(medium))%2CcontentDetails(duration)%2Cstatistics(viewCount))&"
				+ "key=YOUR_API_KEY";

		// Ids are joined with commas, so {"a","b","c"} becomes "a,b,c".
		String ids = videoIdArray[0];
		for (int i = 1; i < videoIdArray.length; i++) {
			ids += "," + videoIdArray[i];
		}

		// replace swaps the fixed id in the template for the joined list, so all videos come back
		// in one response.
		url = url.replace("T9TnHyKddtY", ids);
		System.out.println("URL ***" + url);
		JSONObject temp = RestServiceJsonReader.requestWebService(url);
		videoList = new ArrayList<Video>();

		try {
			JSONArray items = temp.getJSONArray("items");
			int count = items.length();
			for (int i = 0; i < count; i++) {

				JSONObject item = items.getJSONObject(i);

				String videoId = item.getString("id");

				JSONObject snippet = item.getJSONObject("snippet");

				String title = snippet.getString("title");

				String imageUrl = snippet.getJSONObject("thumbnails")
						.getJSONObject("medium").getString("url");

				JSONObject contentDetails = item.getJSONObject("contentDetails");

				// PT3M10S
				// PT50S

				// chuyển đổi duration của yt sang số giây
				// VD PT3M10S sẽ thành 190 .

				String duration = contentDetails.getString("duration");

				int h = 0, m = 0, s = 0;

				// Each unit is read from just after the previous unit letter, or from index 2
				// after "PT", up to its own letter; PT1H2M5S gives h=1, m=2, s=5, so 3725 seconds.
				if (duration.indexOf("H") > 0) {

					int start = 2;

					// When a day part leads, as in P1DT2H, the hours start right after T.
					if (duration.indexOf("D") > 0)
						start = duration.indexOf("T") + 1;

					String temp2 = duration.substring(start,
							duration.indexOf("H"));
					h = Integer.valueOf(temp2);
				}
				if (duration.indexOf("M") > 0) {

					int start = 2;

					if (duration.indexOf("H") > 0)
						start = duration.indexOf("H") + 1;

					String temp2 = duration.substring(start,
							duration.indexOf("M"));
					m = Integer.valueOf(temp2);
				}
				if (duration.indexOf("S") > 0) {

					int start = 2;

					if (duration.indexOf("M") > 0)
						start = duration.indexOf("M") + 1;
					else if (duration.indexOf("H") > 0)
						start = duration.indexOf("H") + 1;

					String temp2 = duration.substring(start,
							duration.indexOf("S"));
					s = Integer.valueOf(temp2);
				}

				JSONObject statistics = item.getJSONObject("statistics");

				int view = statistics.getInt("viewCount");

				int duration2s = (h * 3600 + m * 60 + s);// duration tính theo
															// giây
				Video video = new Video(title, imageUrl, view, duration2s,
						videoId);
				videoList.add(video);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// One unreadable item drops the whole list, and the method returns null.
			videoList = null;
		}

		return videoList;
	}
}
