package com.evnenor.phone.customer;

import android.os.SystemClock;
import android.view.animation.AnimationUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's animation clock moves on between frames. Under Robolectric's still clock a view that animates by
 * reposting itself at once (the banner Gallery's fling) would never end and the main looper would never idle, so each
 * reading of the animation clock is at least a millisecond after the last. Each test starts its clock again, and
 * this one with it, so that a test's animations do not run on the clock where the test before left off.
 * Registered in robolectric.properties.
 */
@Implements(AnimationUtils.class)
public class MovingAnimationClock {
	private static long last;
	private static long lastUptime;

	@Implementation
	protected static long currentAnimationTimeMillis() {
		long uptime = SystemClock.uptimeMillis();
		if (uptime < lastUptime) {
			last = 0;
		}
		lastUptime = uptime;
		last = Math.max(uptime, last + 1);
		return last;
	}
}
