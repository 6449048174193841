package com.evnenor.phone.customer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import androidx.test.platform.app.InstrumentationRegistry;

import com.evnenor.phone.customer.activity.HomeActivity;
import com.evnenor.phone.customer.aewagi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stub.server.StubServer;

/**
 * The start command (README): starts the stand-in server, then the manifest's launcher activity the way a phone does,
 * lets its timers run, follows each screen the app opens, and saves a picture of each under target/screens/.
 * With -Dstart.screen=<activity class> it goes on past the first-run page to home, signs in first when
 * -Dstart.account and -Dstart.password are given, then starts that screen as a calling app does, with the extras
 * -Dstart.extra.<name>=<value> (an int when it is a number, else a string).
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
		String account = System.getProperty("start.account");
		String name = System.getProperty("start.screen");
		if (account != null || name != null) {
			// past the first-run page to home, signed in through the app's own sign-in when an account is given
			app.advance(2200);
			screen = app.next(screen);
			System.out.println("screen: " + screen.getClass().getName() + " -> " + app.shot(screen));
			screen.findViewById(R.id.first_enter_button).performClick();
			HomeActivity home = (HomeActivity) app.next(screen);
			if (account != null) {
				// the sign-in screen closes and home comes back to the front
				app.signIn(home, account, System.getProperty("start.password", ""));
				InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
				InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
				app.waitUntil(() -> false, 1500);
			}
			screen = home;
			System.out.println("screen: " + screen.getClass().getName() + " -> " + app.shot(screen));
		}
		if (name != null) {
			// a screen that the app itself opens nowhere, started the way a calling app does, with its extras
			Intent intent = new Intent().setClassName(screen, name);
			for (String key : System.getProperties().stringPropertyNames()) {
				if (key.startsWith("start.extra.")) {
					String value = System.getProperty(key);
					if (value.matches("-?\\d+")) {
						intent.putExtra(key.substring(12), Integer.parseInt(value));
					} else {
						intent.putExtra(key.substring(12), value);
					}
				}
			}
			screen.startActivity(intent);
			screen = app.next(screen);
			app.waitUntil(() -> false, 1500);
			System.out.println("screen: " + screen.getClass().getName() + " -> " + app.shot(screen));
		}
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
