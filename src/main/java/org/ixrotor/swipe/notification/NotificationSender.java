/*
 * Builds and posts a notification from a NotifyData's title, text, large icon and optional
 * call-to-action button. Every post uses the same channel and the fixed id 3001, so each send
 * replaces the notification already shown rather than adding one.
 */
package org.ixrotor.swipe.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

/**
 * Posts one ad as a notification: title, text, the ad's icon and its call to action. A new ad
 * replaces the notification of the previous round.
 */
public class NotificationSender {
	static final String CHANNEL_ID = "notify_ad";
	static final int NOTIFICATION_ID = 3001;
	private final Context context;
	private final NotifyData data;

	public NotificationSender(Context context, NotifyData data) {
		this.context = context;
		this.data = data;
	}

	public void send() {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= 26) {
			// From API 26 a notification needs a channel. Creating a channel whose id already
			// exists does not make a second one, so doing this on every send is harmless.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Ads", NotificationManager.IMPORTANCE_DEFAULT));
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(android.R.drawable.ic_dialog_info)
				.setContentTitle(data.getTitle())
				.setContentText(data.getText())
				.setLargeIcon(data.getIcon())
				.setAutoCancel(true);
		// The button is added only when the call to action has text, so an ad without one posts
		// with no action.
		if (!TextUtils.isEmpty(data.getCallToAction())) {
			builder.addAction(0, data.getCallToAction(), null);
		}
		manager.notify(NOTIFICATION_ID, builder.build());
	}
}
