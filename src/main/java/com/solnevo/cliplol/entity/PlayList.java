/*
 * Holds one playlist as built by LoadVideoData.loadPlayListFromPlayListID. It has no setters, so
 * its four values stay as constructed.
 */
package com.solnevo.cliplol.entity;

/**
 * One playlist of a channel: its id, name, picture and number of videos.
 */
public class PlayList {
	private String id;
	private String name;
	private String imageLink;
	private int videoCount;

	public PlayList(String id, String name, String imageLink, int videoCount) {
		this.id = id;
		this.name = name;
		this.imageLink = imageLink;
		this.videoCount = videoCount;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImageLink() {
		return imageLink;
	}

	/**
	 * This is the item count read from the API's contentDetails, and it is 0 when that field is
	 * absent.
	 */
	public int getVideoCount() {
		return videoCount;
	}

	@Override
	public String toString() {
		return "PlayList [id=" + id + ", name=" + name + ", imageLink=" + imageLink
				+ ", videoCount=" + videoCount + "]";
	}
}
