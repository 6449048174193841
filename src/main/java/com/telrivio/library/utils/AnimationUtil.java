package com.telrivio.library.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slide-in and slide-out of a bar at the bottom of a screen.
 */
public class AnimationUtil {

	private static final long DURATION = 300;

	/** Shows the view, sliding it up from below its own place. */
	public static void translateFromUp(View view) {
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
		animation.setDuration(DURATION);
		view.setVisibility(View.VISIBLE);
		view.startAnimation(animation);
	}

	/** Slides the view down out of its place and hides it. */
	public static void translateToBelow(View view) {
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
		animation.setDuration(DURATION);
		view.startAnimation(animation);
		view.setVisibility(View.GONE);
	}
}
