package com.evnenor.phone.customer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stub.server.StubServer;

/**
 * The start command (README): starts the stand-in server, then the manifest's launcher activity the way a phone does,
 * lets its timers run, follows each screen the app opens, and saves a picture of each under target/screens/.
 * Not a test: surefire runs it only when named (-Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		StubServer.start();
		AppDriver app = new AppDriver();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
		launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
		@SuppressWarnings("unchecked")
		Activity screen = app.start((Class<? extends Activity>) Class.forName(launcher.activityInfo.name), launch);
		System.out.println("screen: " + screen.getClass().getName() + " -> " + app.shot(screen));
		long seconds = Long.getLong("start.seconds", 10);
		for (long t = 0; t < seconds * 10; t++) {
			app.waitUntil(() -> false, 50);
			app.advance(100);
			Activity next = app.next(screen);
			if (next != null) {
				screen = next;
				app.waitUntil(() -> false, 1500);
				System.out.println("screen: " + screen.getClass().getName() + " -> " + app.shot(screen));
			}
		}
	}
}
