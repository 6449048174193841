package com.evnenor.phone.customer;

import android.os.SystemClock;
import android.view.animation.AnimationUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's animation clock moves on between frames. Under Robolectric's still clock a view that animates by
 * reposting itself at once (the banner Gallery's fling) would never end and the main looper would never idle, so each
 * reading of the animation clock is at least a millisecond after the last. Registered in robolectric.properties.
 */
@Implements(AnimationUtils.class)
public class MovingAnimationClock {
	private static long last;

	@Implementation
	protected static long currentAnimationTimeMillis() {
		last = Math.max(SystemClock.uptimeMillis(), last + 1);
		return last;
	}
}
