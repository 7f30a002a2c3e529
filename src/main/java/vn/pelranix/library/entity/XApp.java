package vn.pelranix.library.entity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

/**
 * A promoted app. Its icon is downloaded from the image link when it is built, so it must be
 * built off the main thread.
 */
public class XApp {
	private String appName;
	private String appDescription;
	private String link;
	private String packet;
	private String imageLink;
	private int code;
	private int priority;
	private Bitmap bitmap;

	public XApp(String appName, String appDescription, String link, String packet, String imageLink,
			int code, int priority) {
		this.appName = appName;
		this.appDescription = appDescription;
		this.link = link;
		this.packet = packet;
		this.imageLink = imageLink;
		this.code = code;
		this.priority = priority;
		try {
			InputStream in = new URL(imageLink).openStream();
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getAppName() {
		return appName;
	}

	public String getAppDescription() {
		return appDescription;
	}

	public String getLink() {
		return link;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
