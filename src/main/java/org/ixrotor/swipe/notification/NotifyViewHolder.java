package org.ixrotor.swipe.notification;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the off-screen views that notification ads are registered on, one per tag. While paused
 * they are hidden; resume shows them again.
 */
public class NotifyViewHolder {
	private final Context context;
	private final Map<String, View> views = new HashMap<String, View>();

	public NotifyViewHolder(Context context) {
		this.context = context.getApplicationContext();
	}

	public synchronized View getAdView(String tag) {
		View view = views.get(tag);
		if (view == null) {
			view = new View(context);
			view.setTag(tag);
			views.put(tag, view);
		}
		return view;
	}

	public synchronized void resume() {
		for (View view : views.values()) {
			view.setVisibility(View.VISIBLE);
		}
	}

	public synchronized void pause() {
		for (View view : views.values()) {
			view.setVisibility(View.INVISIBLE);
		}
	}
}
