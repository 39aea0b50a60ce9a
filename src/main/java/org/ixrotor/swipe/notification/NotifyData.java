/*
 * Holds the content of one notification: title, body text, call-to-action label, icon bitmap and
 * an int type, which NotifyAdManager sets to 1 for MoPub ads and 3 for Facebook ads before passing
 * it to NotificationSender.
 */
package org.ixrotor.swipe.notification;

import android.graphics.Bitmap;

public class NotifyData {
	private String title;
	private String text;
	private String callToAction;
	/**
	 * Set only after the icon download completes, so it stays null until then.
	 */
	private Bitmap icon;
	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getCallToAction() {
		return callToAction;
	}

	public void setCallToAction(String callToAction) {
		this.callToAction = callToAction;
	}

	public Bitmap getIcon() {
		return icon;
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}

	
}
