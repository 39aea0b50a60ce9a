package org.ixrotor.swipe.model;

/**
 * Told when a native ad view has rendered an ad (onStart) or failed to load one (onError).
 */
public interface CallbackListener {
	void onStart();

	void onError();
}
