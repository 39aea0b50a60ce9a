package com.sytavik.libbecommoncollage;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.app.Activity;
import android.content.Context;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

/**
 * The collage's slide animations, and the action bar that sub toolbars hide.
 */
public class AnimationHelper {
	public static final long DEFAULT_DURATION = 300;
	public static long duration = DEFAULT_DURATION;

	/** Slides the container up from height px below into place. */
	public static void slideIn(ViewGroup container, int height, Animator.AnimatorListener listener, TimeInterpolator interpolator) {
		slideY(container, height, 0, listener, interpolator);
	}

	/** Slides the container down by height px, out of sight. */
	public static void slideOut(ViewGroup container, int height, Animator.AnimatorListener listener, TimeInterpolator interpolator) {
		slideY(container, 0, height, listener, interpolator);
	}

	/** A null interpolator keeps the animator's default one. */
	private static void slideY(View view, float from, float to, Animator.AnimatorListener listener, TimeInterpolator interpolator) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", from, to);
		if (interpolator != null) {
			animator.setInterpolator(interpolator);
		}
		start(animator, DEFAULT_DURATION, listener);
	}

	/** Moves the view vertically; a null view is ignored. */
	public static void translateY(View view, float from, float to, long duration, Animator.AnimatorListener listener) {
		if (view != null) {
			start(ObjectAnimator.ofFloat(view, "translationY", from, to), duration, listener);
		}
	}

	/** Moves the view horizontally. */
	public static void slide(View view, float from, float to, long duration, Animator.AnimatorListener listener) {
		start(ObjectAnimator.ofFloat(view, "translationX", from, to), duration, listener);
	}

	private static void start(ObjectAnimator animator, long duration, Animator.AnimatorListener listener) {
		animator.setDuration(duration);
		if (listener != null) {
			animator.addListener(listener);
		}
		animator.start();
	}

	/** Shows (VISIBLE) or hides the action bar of the screen the context is. */
	public static void setToolbarVisibility(Context context, int visibility) {
		if (context instanceof AppCompatActivity) {
			ActionBar bar = ((AppCompatActivity) context).getSupportActionBar();
			if (bar != null) {
				if (visibility == View.VISIBLE) bar.show(); else bar.hide();
			}
		} else if (context instanceof Activity && ((Activity) context).getActionBar() != null) {
			if (visibility == View.VISIBLE) ((Activity) context).getActionBar().show(); else ((Activity) context).getActionBar().hide();
		}
	}
}
