/*
 * Keeps the seven values passed to its constructor. Getters exist only for the title, message,
 * toast text and update link; status, type and packet are stored without accessors.
 */
package vn.pelranix.library.entity;

/**
 * The remote settings' update prompt.
 */
public class XUpDate {
	private boolean status;
	private String title;
	private String message;
	private String toast;
	private String linkUpdate;
	private boolean type;
	private String packet;

	public XUpDate(boolean status, String title, String message, String toast, String linkUpdate,
			boolean type, String packet) {
		this.status = status;
		this.title = title;
		this.message = message;
		this.toast = toast;
		this.linkUpdate = linkUpdate;
		this.type = type;
		this.packet = packet;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public String getToast() {
		return toast;
	}

	public String getLinkUpdate() {
		return linkUpdate;
	}
}
