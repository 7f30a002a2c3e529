/*
 * A video's title, image link, view count, length in seconds and id, with text forms of the count
 * and the length. Its second constructor takes an ISO 8601 length such as "PT1H2M3S". From that it
 * derives both the seconds in time and a colon form kept in duration.
 */
package com.solnevo.cliplol.entity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Video {
	private String name;
	private String imageLink;
	private int viewCounter;
	/**
	 * Length in seconds, the unit getTimeString reads.
	 */
	private int time;
	private String videoId;
	/**
	 * Set only by the duration constructor; stays null otherwise.
	 */
	private String duration;
	

	public String getName() {
		return name;
	}

	/**
	 * Takes the length already in seconds and leaves duration null.
	 */
	public Video(String name, String imageLink, int viewCounter, int time, String videoId) {
		this.name = name;
		this.imageLink = imageLink;
		this.viewCounter = viewCounter;
		this.time = time;
		this.videoId = videoId;
	}

	/**
	 * Reads a duration such as "PT1H2M3S" unit by unit, each number by the letter after it, so
	 * "PT1H2M3S" gives 3723 seconds and "PT32M", which leaves out the zero parts, 1920.
	 */
	public Video(String name, String imageLink, int viewCounter, String duration, String videoId) {
		this.name = name;
		this.imageLink = imageLink;
		this.viewCounter = viewCounter;
		// Drops the leading "PT" and the final unit letter, then turns the other letters into
		// colons: "PT1H2M3S" becomes "1H2M3" and then "1:2:3".
		this.duration = duration.substring(2, duration.length() - 1).replaceAll("[^\\d.]", ":");
		Matcher unit = Pattern.compile("(\\d+)([HMS])").matcher(duration);
		while (unit.find()) {
			// time starts at 0, so each matched unit is added onto the sum.
			this.time += Integer.parseInt(unit.group(1))
					* (unit.group(2).equals("H") ? 3600 : unit.group(2).equals("M") ? 60 : 1);
		}
		this.videoId = videoId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageLink() {
		return imageLink;
	}

	public void setImageLink(String imageLink) {
		this.imageLink = imageLink;
	}

	public int getViewCounter() {
		return viewCounter;
	}

	public void setViewCounter(int viewCounter) {
		this.viewCounter = viewCounter;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	/**
	 * Shows h:mm:ss when there is at least an hour, otherwise m:ss: 3723 gives "1:02:03" and 125
	 * gives "2:05". Minutes are not padded when the hour part is absent.
	 */
	public String getTimeString() {

		int hh = this.time / 3600;
		int mm = (this.time - (hh * 3600)) / 60;
		// Whole hours and minutes are multiples of 60, so the remainder of the full time is
		// already the seconds.
		int ss = (this.time) % 60;

		return (hh > 0) ? (mm >= 10) ? (ss >= 10) ? String.valueOf(hh) + ":"
				+ String.valueOf(mm) + ":" + String.valueOf(ss) : String
				.valueOf(hh) + ":" + String.valueOf(mm) + ":0"
				+ String.valueOf(ss)
				: (ss >= 10) ? String.valueOf(hh) + ":0" + String.valueOf(mm)
						+ ":" + String.valueOf(ss) : String.valueOf(hh)
						+ ":0" + String.valueOf(mm) + ":0" + String.valueOf(ss)
				: (ss >= 10) ? String.valueOf(mm) + ":" + String.valueOf(ss)
						: String.valueOf(mm) + ":0" + String.valueOf(ss);
	}

	/**
	 * Groups the view count by thousands with "." and pads the inner groups to three digits:
	 * 1002003 gives "1.002.003".
	 */
	public String getViewCounterString() {
		String temp = "";
		int count = this.viewCounter;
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
		return "KaraokeVideo [name=" + name + ", imageLink=" + imageLink
				+ ", viewCounter=" + viewCounter + ", time=" + time
				+ ", videoId=" + videoId + "]";
	}

}
