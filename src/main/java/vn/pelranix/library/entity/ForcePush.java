/*
 * Keeps the four values passed to its constructor in private fields; it has no getters or other
 * methods.
 */
package vn.pelranix.library.entity;

/**
 * The remote settings' force-push message.
 */
public class ForcePush {
	private boolean status;
	private String title;
	private String message;
	private String link;

	public ForcePush(boolean status, String title, String message, String link) {
		this.status = status;
		this.title = title;
		this.message = message;
		this.link = link;
	}
}
