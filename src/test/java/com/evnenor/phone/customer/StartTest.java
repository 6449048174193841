/*
 * Covers the start from the launcher: the splash and its version check against the stub server,
 * the first-run page, the home banners, the update dialog and download, and a start with no
 * network. Each test resets the server; launch() starts the splash as the launcher does, advancing
 * 2200 ms lets its timer open the next screen, and app.next returns that screen. installed()
 * exposes the package manager's record, so a test can change the version name or the signatures
 * the app reads. Here asked() checks only whether a route appears in the request log at all.
 */
package com.evnenor.phone.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.evnenor.phone.customer.activity.FirstActivity;
import com.evnenor.phone.customer.activity.HomeActivity;
import com.evnenor.phone.customer.activity.WelcomeActivity;
import com.evnenor.phone.customer.aewagi.R;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.domain.BannelVo;
import com.evnenor.phone.customer.view.MyGallery;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONArray;

import stub.server.StubServer;

/** The start from the launcher, the home screen, the version update, no network. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private final AppDriver app = new AppDriver();

	@Before
	public void server() {
		StubServer.start();
		StubServer.reset();
	}

	private WelcomeActivity launch() {
		return app.start(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	/** The installed package as the device's package manager holds it (its version name, signatures). */
	private static PackageInfo installed() {
		return shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
	}

	private boolean asked(String route) {
		JSONArray asked = (JSONArray) StubServer.get("$.requests");
		// Presence only: a route asked twice still counts once, and a missing log means not asked.
		return asked != null && asked.contains(route);
	}

	@Test
	public void firstStartOpensTheFirstPageThenALaterStartOpensHome() {
		WelcomeActivity splash = launch();
		assertEquals("1.0", ((TextView) splash.findViewById(R.id.version)).getText().toString());
		assertTrue(MyApplication.getInstance_2().getWidthPixels() > 0);
		// The splash opens nothing at once; the version check must reach the server before the
		// timer opens the first page.
		assertNull(shadowOf(splash).peekNextStartedActivity());
		assertTrue(app.waitUntil(() -> asked("ClientVersion/findByClientType"), 5000));
		app.advance(2200);
		Activity first = app.next(splash);
		assertTrue(first instanceof FirstActivity);
		assertTrue(splash.isFinishing());
		first.findViewById(R.id.first_enter_button).performClick();
		assertTrue(app.next(first) instanceof HomeActivity);

		WelcomeActivity again = launch();
		app.advance(2200);
		assertTrue(app.next(again) instanceof HomeActivity);

		// each upgrade opens the first page again: 1.10 is newer than 1.9
		for (String version : new String[] { "1.9", "1.10" }) {
			installed().versionName = version;
			WelcomeActivity upgraded = launch();
			app.advance(2200);
			assertTrue(app.next(upgraded) instanceof FirstActivity);
		}
	}

	@Test
	public void homeShowsTheGroupsBannersAndSlidesThem() {
		HomeActivity home = app.openHome();
		MyGallery gallery = (MyGallery) home.findViewById(R.id.home_gallery);
		JSONArray banners = (JSONArray) StubServer.get("$.banners[groupCode='AEWAGI'].name");
		// With at least two banners the automatic slide is able to change the selected position.
		assertTrue(banners.size() > 1);
		assertTrue(app.waitUntil(() -> gallery.getAdapter() != null, 5000));
		for (int i = 0; i < banners.size(); i++) {
			assertEquals(banners.get(i), ((BannelVo) gallery.getAdapter().getItem(i)).getName());
		}
		int shown = gallery.getSelectedItemPosition();
		assertTrue(app.waitUntil(() -> gallery.getSelectedItemPosition() != shown, 6000));
		app.shot(home);
		// a tap holds the slide only while the finger is down
		app.tap(gallery);
		int tapped = gallery.getSelectedItemPosition();
		// After the tap's finger is lifted the slide must move on again within six seconds.
		assertTrue(app.waitUntil(() -> gallery.getSelectedItemPosition() != tapped, 6000));
	}

	@Test
	public void aNewerVersionStopsTheTimerAndOffersTheUpdate() {
		installed().versionName = "1.9";
		StubServer.setClientVersion("1.10");
		WelcomeActivity splash = launch();
		assertTrue(app.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String size = String.valueOf(StubServer.get("$.clientVersions[0].fileSize"));
		assertTrue(((TextView) dialog.findViewById(R.id.version_update_filesize_text)).getText().toString().contains(size));
		assertEquals("升级版本：1.10", ((TextView) dialog.findViewById(R.id.version_update_next_text)).getText().toString());
		// While the dialog is up the splash's timer is stopped: 5000 ms, more than twice its 2200,
		// start no screen.
		app.advance(5000);
		assertNull(shadowOf(splash).peekNextStartedActivity());

		// cancel goes on to the next screen
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		app.advance(0);
		assertTrue(app.next(splash) instanceof FirstActivity);
	}

	@Test
	public void upgradeDownloadsTheFileAndAForcedUpdateOffersNoCancel() {
		// The device's package parser (not here) reads the downloaded file as this app, signed as the installed one.
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		// The bytes only need to match between the installed package and the downloaded file; the
		// app compares their signatures.
		Signature[] signed = { new Signature(new byte[] { 1, 2, 3 }) };
		shadowOf(pm).getInternalMutablePackageInfo(pkg).signatures = signed;
		PackageInfo update = new PackageInfo();
		update.packageName = pkg;
		update.signatures = signed;
		// The download is expected at this path in the app's files folder, the same file the
		// install intent's content URI points at.
		shadowOf(pm).setPackageArchiveInfo(new File(RuntimeEnvironment.getApplication().getFilesDir(), "evnenorD/version/2.0.apk").getAbsolutePath(), update);
		StubServer.setClientVersion("2.0");
		StubServer.set("$.clientVersions[0].forceUpdate", "1");
		WelcomeActivity splash = launch();
		assertTrue(app.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A forced update either has no negative button or hides it.
		assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE) != null
				&& dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() == android.view.View.VISIBLE);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(app.waitUntil(() -> asked("download/app.apk"), 5000));
		// The wait stops on the install screen or on any toast; a toast alone would leave no
		// started intent, and the assertions below would fail.
		assertTrue(app.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null
				|| ShadowToast.getTextOfLatestToast() != null, 10000));
		Intent install = shadowOf(splash).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// kept in the app's own files, which the installer may read through its provider
		assertEquals("content://" + pkg + ".fileprovider/version/2.0.apk", install.getData().toString());
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
	}

	@Test
	public void withoutNetworkTheSplashSaysSoAndGoesOn() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is what the splash treats as having no network.
		shadowOf(cm).setActiveNetworkInfo(null);
		WelcomeActivity splash = launch();
		// The toast is shown at once on launch, with the library's string.
		assertEquals(splash.getString(com.telrivio.library.R.string.network_not_avilable), ShadowToast.getTextOfLatestToast());
		app.advance(2200);
		assertTrue(app.next(splash) instanceof FirstActivity);
		// Without a network the version check is never sent, but the timer still goes on to the
		// first page.
		assertFalse(asked("ClientVersion/findByClientType"));
	}
}
