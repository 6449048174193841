/*
 * Drives the sign-in flows under Robolectric against a stub server and checks their results in two
 * preference files, the server's request log and the views on screen. Each test resets the server,
 * then builds its starting point from helpers that nest: me() opens home on the Me tab, signedIn()
 * signs in from there and resumes home as if the login screen had closed, and restart() launches
 * again from the launcher through the splash. Because the log is reset before every test, the
 * counts that asked() returns start at zero in each test. Screens are saved under separate names
 * so that one test's pictures do not overwrite another's.
 */
package com.evnenor.phone.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.evnenor.phone.customer.activity.AboutActivity;
import com.evnenor.phone.customer.activity.HomeActivity;
import com.evnenor.phone.customer.activity.LoginActivity;
import com.evnenor.phone.customer.activity.SettingActivity;
import com.evnenor.phone.customer.activity.WelcomeActivity;
import com.evnenor.phone.customer.aewagi.R;
import com.evnenor.phone.customer.domain.BannelVo;
import com.evnenor.phone.customer.manager.LoginCheck;
import com.evnenor.phone.customer.view.MyGallery;

import io.rong.imkit.RongIM;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONArray;

import stub.server.StubServer;

/** Sign-in, staying signed in, the Me tab, about, settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignInTest {
	/**
	 * This pair signs in to the stub server's first user, whose photo and nickname the first test
	 * compares with what was stored.
	 */
	private static final String ACCOUNT = "13800000001";
	private static final String PASSWORD = "123456";
	private final AppDriver app = new AppDriver();
	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Start comes before reset: reset puts the data and the request log back to their seeded
	 * state, so a count of sign-in requests in one test never includes requests from an earlier
	 * test.
	 */
	@Before
	public void server() {
		StubServer.start();
		StubServer.reset();
	}

	/**
	 * The app's own preference file, holding the sign-in flag, credentials and profile fields.
	 */
	private SharedPreferences store() {
		return ctx.getSharedPreferences("sp_store", Context.MODE_PRIVATE);
	}

	/**
	 * The second preference file, which a library reads; sign-in and sign-out must keep it in step
	 * with the app's own file.
	 */
	private SharedPreferences library() {
		return ctx.getSharedPreferences("telrivio_sp", Context.MODE_PRIVATE);
	}

	/**
	 * Counts exact matches of the route among the logged requests, so repeats add up; for example,
	 * a log of User/appLogin, another route, then User/appLogin again gives 2 for User/appLogin. A
	 * missing log counts as zero instead of throwing.
	 */
	private int asked(String route) {
		JSONArray asked = (JSONArray) StubServer.get("$.requests");
		int n = 0;
		for (Object r : asked == null ? new JSONArray() : asked) {
			n += route.equals(r) ? 1 : 0;
		}
		return n;
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The screen above has closed: the system pauses and resumes the one below, as on a device. */
	private void backTo(Activity a) {
		// Pause before resume, as the system orders them; the advance then runs whatever onResume
		// posted, so the header has been refreshed before anything is asserted.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
		app.advance(0);
	}

	/** app.shot under a name of its own, so that the tests' pictures do not overwrite each other. */
	private void shot(Activity a, String name) {
		File f = app.shot(a);
		// The renamed file stays in the same folder, with the signin- prefix and the test's own
		// name.
		f.renameTo(new File(f.getParentFile(), "signin-" + name + ".png"));
	}

	private HomeActivity me() {
		HomeActivity home = app.openHome();
		home.findViewById(R.id.home_tab_me).performClick();
		app.advance(0);
		return home;
	}

	/**
	 * Leaves exactly one User/appLogin in the request log, which is why later counts expect 2
	 * after a restart and still 1 after a sign-out.
	 */
	private HomeActivity signedIn() {
		HomeActivity home = app.signIn(me(), ACCOUNT, PASSWORD);
		backTo(home);
		return home;
	}

	/**
	 * Weighs the channels by 299, 587 and 114 thousandths, so the result stays in 0 to 255; for
	 * example, pure red (255, 0, 0) gives 299 × 255 / 1000 = 76 after integer division, white
	 * gives 255 and black gives 0.
	 */
	private static int luma(int colour) {
		return (299 * Color.red(colour) + 587 * Color.green(colour) + 114 * Color.blue(colour)) / 1000;
	}

	/** A finger drags the page under the view up by half the window's height. */
	private void dragUp(View in) {
		View root = in.getRootView();
		// The drag starts at 70% of the window's height, and each of the ten moves adds a
		// twentieth of that height, 20 ms apart, so the finger ends half a height higher; for
		// example, with a height of 800 it goes from y 560 through 520 down to 160, and it lifts
		// at 160 after 220 ms.
		float x = root.getWidth() / 2f;
		float y = root.getHeight() * 0.7f;
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y - i * root.getHeight() / 20f, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y - root.getHeight() / 2f, 0));
		// One second lets the scroll's fling finish before anything is measured or tapped.
		app.advance(1000);
	}

	private Activity press(Activity a, int id) {
		a.findViewById(id).performClick();
		app.advance(0);
		// The next screen started from the given one, after the click's posted work has run.
		return app.next(a);
	}

	private HomeActivity restart() {
		WelcomeActivity splash = app.start(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		// 2200 ms lets the splash's timer pass, so the splash has opened its next screen, which is
		// expected to be home.
		app.advance(2200);
		return (HomeActivity) app.next(splash);
	}

	/** VersionUpdateTask's dialog, when it is the latest alert shown. */
	private AlertDialog updateDialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Only an alert that holds the update layout's view counts, so any other alert shown last
		// gives null.
		return d != null && d.findViewById(R.id.version_update_next_text) != null ? d : null;
	}

	@Test
	public void signInWithASeededAccountStoresTheUserAndCloses() {
		HomeActivity home = me();
		home.findViewById(R.id.me_head_login_button).performClick();
		Activity login = app.next(home);
		assertTrue(login instanceof LoginActivity);
		((EditText) login.findViewById(R.id.login_account)).setText(ACCOUNT);
		((EditText) login.findViewById(R.id.login_password)).setText(PASSWORD);
		shot(login, "login");
		login.findViewById(R.id.login_button).performClick();
		// The sign-in request answers asynchronously, so the test waits up to ten seconds for the
		// login screen to finish instead of checking right after the click.
		assertTrue(app.waitUntil(login::isFinishing, 10000));

		assertTrue(store().getBoolean("islogining", false));
		assertEquals(ACCOUNT, store().getString("userId", ""));
		assertEquals(PASSWORD, store().getString("password", ""));
		assertEquals("小美", store().getString("nickName", ""));
		assertEquals("SYS0001", store().getString("systemId", ""));
		assertEquals(StubServer.get("$.users[0].photo"), store().getString("userphoto", ""));
		assertEquals(ACCOUNT, library().getString("userUsreid", ""));
		assertEquals("小美", library().getString("userName", ""));
		assertTrue(library().getBoolean("userIslogin", false));
		assertEquals("3", library().getString("userRole", ""));
		assertEquals(ACCOUNT, RongIM.getInstance().getCurrentUserInfo().getUserId());
		// Besides the stored fields and the chat library's current user, the sign-in must have
		// broadcast the login action.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> LoginCheck.ACTION_LOGIN.equals(i.getAction())));
	}

	@Test
	public void aWrongPasswordShowsTheServersMessageAndAnEmptyFieldSendsNothing() {
		HomeActivity home = me();
		home.findViewById(R.id.me_head_login_button).performClick();
		Activity login = app.next(home);
		EditText account = (EditText) login.findViewById(R.id.login_account);
		EditText password = (EditText) login.findViewById(R.id.login_password);
		// Each empty field is refused with its own toast, and after 500 ms of running the looper
		// no sign-in request has reached the server.
		login.findViewById(R.id.login_button).performClick();
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		account.setText(ACCOUNT);
		login.findViewById(R.id.login_button).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		app.advance(500);
		assertEquals(0, asked("User/appLogin"));

		password.setText("000000");
		login.findViewById(R.id.login_button).performClick();
		// The toast text must match the server's refusal message, and the screen must stay open
		// with no sign-in stored.
		assertTrue(app.waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertFalse(login.isFinishing());
		assertFalse(store().getBoolean("islogining", false));
		shot(login, "wrong-password");
	}

	@Test
	public void aStartWithStoredCredentialsSignsInAgain() {
		signedIn();
		StubServer.set("$.users[0].nickName", "小美美");
		// The restart sends a second sign-in with the stored credentials; the changed nickname
		// proves the profile was stored again from the server's answer.
		HomeActivity home = restart();
		assertTrue(app.waitUntil(() -> asked("User/appLogin") == 2
				&& "小美美".equals(library().getString("userName", "")), 10000));
		home.findViewById(R.id.home_tab_me).performClick();
		app.advance(0);
		assertEquals("小美美", text(home, R.id.me_head_name));
		shot(home, "restart");

		// a stored password the server no longer takes changes nothing
		StubServer.set("$.users[0].password", "999999");
		StubServer.set("$.users[0].nickName", "别人");
		restart();
		assertTrue(app.waitUntil(() -> asked("User/appLogin") == 3, 10000));
		// the refusal has had time to come back
		app.waitUntil(() -> false, 1500);
		// The refused sign-in leaves the earlier sign-in and nickname in place.
		assertTrue(store().getBoolean("islogining", false));
		assertEquals("小美美", store().getString("nickName", ""));
	}

	@Test
	public void meShowsTheLoginButtonThenTheSignedInHeaderAndTheVersion() {
		HomeActivity home = me();
		assertTrue(shown(home, R.id.me_head_login_button));
		assertFalse(shown(home, R.id.me_head_text_lin));
		assertEquals("1.0", text(home, R.id.me_cunrrent_version));
		shot(home, "me-signed-out");

		app.signIn(home, ACCOUNT, PASSWORD);
		backTo(home);
		assertFalse(shown(home, R.id.me_head_login_button));
		assertTrue(shown(home, R.id.me_head_text_lin));
		assertEquals("小美", text(home, R.id.me_head_name));
		assertEquals("账号：" + ACCOUNT, text(home, R.id.me_head_account));
		ImageView photo = (ImageView) home.findViewById(R.id.me_head_image);
		// The header starts with the placeholder picture; a drawable of a different width shows
		// the user's photo has loaded over it.
		int placeholder = home.getResources().getDrawable(R.drawable.me_pic).getIntrinsicWidth();
		assertTrue(app.waitUntil(() -> photo.getDrawable().getIntrinsicWidth() != placeholder, 5000));
		shot(home, "me-signed-in");
	}

	@Test
	public void checkUpdateToastsWhenCurrentAndOffersANewerOne() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.9";
		HomeActivity home = me();
		home.findViewById(R.id.me_update_button).performClick();
		assertTrue(app.waitUntil(() -> "已经是最新版本了".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals(null, updateDialog());

		// 1.10 must count as newer than 1.9, so versions are compared part by part; as plain
		// strings, "1.10" sorts before "1.9".
		StubServer.setClientVersion("1.10");
		home.findViewById(R.id.me_update_button).performClick();
		assertTrue(app.waitUntil(() -> updateDialog() != null, 10000));
		AlertDialog dialog = updateDialog();
		TextView next = (TextView) dialog.findViewById(R.id.version_update_next_text);
		assertEquals("升级版本：1.10", next.getText().toString());
		// its text stands out from the ground behind it
		int ground = ((ColorDrawable) ((View) next.getParent()).getBackground()).getColor();
		// The difference in luma must exceed 128 of 255, so for example white text on a mid-grey
		// ground of luma 128 would fail.
		assertTrue(Math.abs(luma(next.getCurrentTextColor()) - luma(ground)) > 128);
		shot(home, "update");

		// back does not pass a forced update by: the screen closes
		dialog.dismiss();
		StubServer.set("$.clientVersions[0].forceUpdate", "1");
		home.findViewById(R.id.me_update_button).performClick();
		// The new dialog must be a different object from the dismissed one, so the old dialog
		// cannot satisfy the wait.
		assertTrue(app.waitUntil(() -> updateDialog() != null && updateDialog() != dialog, 10000));
		updateDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back on a forced update finishes the home screen instead of only closing the dialog.
		assertTrue(home.isFinishing());
	}

	@Test
	public void clearCacheEmptiesTheFilesOfTheExternalCacheFolder() throws Exception {
		HomeActivity home = me();
		File dir = new File(home.getExternalCacheDir(), "images");
		dir.mkdirs();
		File a = new File(home.getExternalCacheDir(), "a.tmp");
		File b = new File(dir, "b.png");
		// One 100-byte file is placed at the top of the cache folder and one in a subfolder, so
		// the clear is checked at both levels.
		for (File f : new File[] { a, b }) {
			try (FileOutputStream out = new FileOutputStream(f)) {
				out.write(new byte[100]);
			}
		}
		home.findViewById(R.id.me_clear_button).performClick();
		assertTrue(app.waitUntil(() -> "缓存已清除".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertFalse(a.exists());
		assertFalse(b.exists());
		// Files go, but the subfolder itself is kept.
		assertTrue(dir.isDirectory());
	}

	@Test
	public void gatedButtonsOpenSignInWhenSignedOutAndTheirScreenWhenSignedIn() {
		// This array and the screens array below are matched by index, so their order must stay
		// the same.
		int[] gated = { R.id.me_order_button, R.id.me_collection_button, R.id.me_billmanager_button,
				R.id.me_shopcar_button, R.id.me_uploadpic_button, R.id.me_message_button, R.id.me_head_image };
		HomeActivity home = me();
		for (int id : gated) {
			home.findViewById(id).performClick();
			// Taking the next started intent removes it, so each click is checked against its own
			// intent only.
			Intent next = shadowOf(home).getNextStartedActivity();
			assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		}
		app.signIn(home, ACCOUNT, PASSWORD);
		backTo(home);
		String[] screens = { "OrderHistoryActivity", "CollectionActivity", "BillActivity", "ShopCarActivity",
				"MJJReUploadActivity", "MJJMessageActivity", "MJJFiltratePhotosActivity" };
		for (int i = 0; i < gated.length; i++) {
			home.findViewById(gated[i]).performClick();
			Intent next = shadowOf(home).getNextStartedActivity();
			// Only the class's simple name is matched, through its ending, so the assertion holds
			// whatever package the screen lives in.
			assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().endsWith("." + screens[i]));
		}
	}

	@Test
	public void aboutShowsTheGroupsLogoTextAndBanners() {
		HomeActivity home = me();
		// the last row lies below the tab bar on this screen: a finger scrolls the page up to it and taps it
		View button = home.findViewById(R.id.me_about_button);
		// A plain performClick would skip the scroll, so the button is dragged into view first and
		// then tapped at its position.
		dragUp(button);
		shot(home, "me-scrolled");
		app.tap(button);
		Activity about = app.next(home);
		assertTrue(about instanceof AboutActivity);
		String memo = (String) StubServer.get("$.groups[groupCode='AEWAGI'][0].memo");
		assertTrue(app.waitUntil(() -> memo.equals(text(about, R.id.about_content)), 10000));
		assertEquals("品牌介绍", text(about, R.id.about_name));
		MyGallery gallery = (MyGallery) about.findViewById(R.id.about_gallery);
		// Banner names come from the same seeded data as the adapter, so order and count must
		// match item by item.
		JSONArray banners = (JSONArray) StubServer.get("$.banners[groupCode='AEWAGI'].name");
		assertTrue(app.waitUntil(() -> gallery.getAdapter() != null, 10000));
		for (int i = 0; i < banners.size(); i++) {
			assertEquals(banners.get(i), ((BannelVo) gallery.getAdapter().getItem(i)).getName());
		}
		assertTrue(app.waitUntil(() -> asked("images/group-logo.png") > 0, 5000));
		assertFalse(shown(about, R.id.app_progressbar_layout));
		// One more second of the looper lets the logo and gallery settle before the picture is
		// taken.
		app.advance(1000);
		shot(about, "about");
	}

	@Test
	public void signOutIsConfirmedThenClearsTheSignIn() {
		HomeActivity home = signedIn();
		Activity setting = press(home, R.id.me_set_button);
		assertTrue(setting instanceof SettingActivity);
		setting.findViewById(R.id.setting_logout_button).performClick();
		app.advance(100);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The second bottom button cancels and the first confirms.
		assertEquals("确定退出登录吗？", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
		shot(setting, "sign-out");
		// cancel keeps the sign-in
		dialog.findViewById(R.id.bottom_button2).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(store().getBoolean("islogining", false));

		setting.findViewById(R.id.setting_logout_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bottom_button1).performClick();
		assertTrue(setting.isFinishing());
		assertFalse(store().getBoolean("islogining", false));
		// The default "x" tells a missing key from an emptied one: these keys must remain, holding
		// empty strings.
		assertEquals("", store().getString("userId", "x"));
		assertEquals("", store().getString("nickName", "x"));
		assertEquals("", library().getString("userUsreid", "x"));
		assertFalse(library().getBoolean("userIslogin", true));

		backTo(home);
		assertTrue(shown(home, R.id.me_head_login_button));
		assertFalse(shown(home, R.id.me_head_text_lin));
		shot(home, "signed-out");
		home.findViewById(R.id.me_order_button).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// and a later start signs nobody in
		restart();
		app.advance(1000);
		// Still one sign-in request: the one from signedIn, so a start after signing out sends
		// none.
		assertEquals(1, asked("User/appLogin"));
	}
}
