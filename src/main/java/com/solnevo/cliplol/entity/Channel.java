/*
 * A YouTube-style channel record: id, title, description, thumbnail, view, subscriber and video
 * counts, and the ids of its playlists. It formats its counts as dot-grouped text and compares
 * itself with another Channel: equal checks identity and content, compareLv1 reports a change in
 * counts, and compareLv2 reports a change in thumbnail or playlists. Callers can use the two
 * levels to decide how much of a stored channel needs rewriting.
 */
package com.solnevo.cliplol.entity;

import java.util.Arrays;

public class Channel {
	private String id;
	private String title;
	private String description;
	private String thumbnail;
	private int viewCount;
	private int subscriberCount;
	private int videoCount;
	private String[] playList;

	public Channel(String id, String title, String description, String thumbnail, int viewCount, int subscriberCount, int videoCount, String[] playList) {
		this.id = id;
		this.title = title;
		this.description = description;
		this.thumbnail = thumbnail;
		this.viewCount = viewCount;
		this.subscriberCount = subscriberCount;

		this.videoCount = videoCount;
		this.playList = playList;
	}
	
	/**
	 * Leaves description null and viewCount at 0, so toString shows "null" for the description and
	 * getViewCountString gives "0".
	 */
	public Channel(String id, String title, String thumbnail, int subscriberCount, int videoCount, String[] playList) {
		this.id = id;
		this.title = title;
		this.thumbnail = thumbnail;
		this.subscriberCount = subscriberCount;
		this.videoCount = videoCount;
		this.playList = playList;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public int getViewCount() {
		return viewCount;
	}

	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}

	public int getSubscriberCount() {
		return subscriberCount;
	}

	public void setSubscriberCount(int subscriberCount) {
		this.subscriberCount = subscriberCount;
	}
	/**
	 * Splits subscriberCount into groups of three digits, from the lowest, joined by ".": 1234567
	 * gives "1.234.567" and 1005 gives "1.005".
	 */
	public String getSubscriberCountString() {
		String temp = "";
		int count = subscriberCount;
		int a = count % 1000;
		// A group is padded to three digits only when a higher group exists, so a lone 5 stays "5"
		// but the low part of 1005 becomes "005"; 0 gives "0".
		temp = (count / 1000 > 0) ? ((a < 10) ? "00" + a : ((a < 100) ? "0" + a
				: String.valueOf(a))) : String.valueOf(a);
		count = count / 1000;
		// Each pass peels the next group and puts it in front, so the highest group is left
		// unpadded.
		while (count > 0) {
			a = count % 1000;
			String k = (count / 1000 > 0) ? ((a < 10) ? "00" + a
					: ((a < 100) ? "0" + a : String.valueOf(a)))
					: String.valueOf(a);
			temp = k + "." + temp;
			count = count / 1000;
		}
		return temp;
	}

	public int getVideoCount() {
		return videoCount;
	}

	public void setVideoCount(int videoCount) {
		this.videoCount = videoCount;
	}

	/**
	 * Same grouping as getSubscriberCountString, applied to viewCount: 12050 gives "12.050".
	 */
	public String getViewCountString() {
		String temp = "";
		int count = viewCount;
		int a = count % 1000;
		temp = (count / 1000 > 0) ? ((a < 10) ? "00" + a : ((a < 100) ? "0" + a
				: String.valueOf(a))) : String.valueOf(a);
		count = count / 1000;
		while (count > 0) {
			a = count % 1000;
			String k = (count / 1000 > 0) ? ((a < 10) ? "00" + a
					: ((a < 100) ? "0" + a : String.valueOf(a)))
					: String.valueOf(a);
			temp = k + "." + temp;
			count = count / 1000;
		}
		return temp;
	}

	@Override
	public String toString() {
		return "Channel [id=" + id + ", title=" + title + ", description="
				+ description + ", thumbnail=" + thumbnail + ", viewCount="
				+ viewCount + ", subscriberCount=" + subscriberCount
				+ ", videoCount=" + videoCount + ", playList="
				+ Arrays.toString(playList) + "]";
	}

	/**
	 * Compares id, thumbnail, video and subscriber counts, and the playlist ids in order; title,
	 * description and viewCount are ignored. The length check runs first, so the loop never
	 * indexes past the other array.
	 */
	public boolean equal(Channel channel) {
		boolean isEqual = (this.id.equals(channel.getId())  && this.thumbnail.equals(channel.getThumbnail())
							 && this.videoCount == channel.getVideoCount() && this.subscriberCount == channel.getSubscriberCount()
							&& this.playList.length == channel.getPlayList().length);
		if (isEqual) {
			int lenth = this.playList.length;
			for (int k = 0; k < lenth; k++) {
				if (!this.playList[k].equals(channel.getPlayList()[k])) {
					isEqual = false;
					break;
				}
			}
		}
		return isEqual;
	}
	
	/**
	 * True when the video count or the subscriber count differs; other fields are ignored.
	 */
	public boolean compareLv1(Channel channel){
		
		return !((this.videoCount == channel.getVideoCount()) && (this.subscriberCount == channel.getSubscriberCount()));
	}
	
	/**
	 * True when the thumbnail differs, or when the playlists differ in presence, length or any id
	 * at the same position.
	 */
	public boolean compareLv2(Channel channel){
		boolean isEqual = this.thumbnail.equals(channel.getThumbnail());
		if (isEqual) {
			int lenth = this.playList.length;
			// A null playlist on the other channel counts as a change rather than being
			// dereferenced.
			isEqual = (channel.getPlayList() != null && channel.getPlayList().length == lenth);
			if (isEqual) {
				for (int k = 0; k < lenth; k++) {
					if (!this.playList[k].equals(channel.getPlayList()[k])) {
						isEqual = false;
						break;
					}
				}
			}
		}
		return !isEqual;
	}

	public String[] getPlayList() {
		return playList;
	}

	public void setPlayList(String[] playList) {
		this.playList = playList;
	}
}
