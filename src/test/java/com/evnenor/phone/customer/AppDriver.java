package com.evnenor.phone.customer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.evnenor.phone.customer.activity.HomeActivity;
import com.evnenor.phone.customer.activity.WelcomeActivity;
import com.evnenor.phone.customer.aewagi.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Drives the app as the device would: starts activities that the app asks for, runs the main looper, takes pictures. */
public class AppDriver {
	private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
	private int shots;

	static {
		if (Boolean.getBoolean("app.log")) {
			ShadowLog.stream = System.out;
		}
	}

	public AppDriver() {
		// a phone's shared storage is mounted
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Starts an activity from an intent, the way the system does, and returns it resumed, its window focused. */
	public <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true);
		controllers.add(c);
		advance(0);
		return c.get();
	}

	/** The system's recreation of a started activity, as a turn of the phone does: returns the new one, resumed. */
	public Activity recreate(Activity activity) {
		for (ActivityController<? extends Activity> c : controllers) {
			if (c.get() == activity) {
				Activity again = c.recreate().get();
				advance(0);
				return again;
			}
		}
		throw new AssertionError("not started here: " + activity);
	}

	/** Starts the app from its launcher as a first start does, and goes on through the first-run page to the home screen. */
	public HomeActivity openHome() {
		WelcomeActivity splash = start(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		advance(2200);
		Activity first = next(splash);
		first.findViewById(R.id.first_enter_button).performClick();
		return (HomeActivity) next(first);
	}

	/**
	 * From the home screen: the Me tab's login button, then the sign-in screen with this account and password; returns
	 * the home screen once the sign-in screen has closed (or fails when it does not).
	 */
	public HomeActivity signIn(HomeActivity home, String account, String password) {
		home.findViewById(R.id.home_tab_me).performClick();
		advance(0);
		home.findViewById(R.id.me_head_login_button).performClick();
		Activity login = next(home);
		((EditText) login.findViewById(R.id.login_account)).setText(account);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_button).performClick();
		if (!waitUntil(login::isFinishing, 10000)) {
			throw new AssertionError("sign-in did not close");
		}
		return home;
	}

	/** Starts the activity that {@code from} asked for last, or returns null when it asked for none. */
	@SuppressWarnings("unchecked")
	public Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || intent.getComponent() == null) {
			return null;
		}
		try {
			return start((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Moves the clock on, running what falls due. */
	public void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Waits in real time (for background work such as requests) until the condition holds, running the main looper
	 * meanwhile with its clock following the real one (animations only end as the clock moves), by at most 100 ms a
	 * step, so that a stall of a busy machine does not jump the app's timers past what the test looks at.
	 */
	public boolean waitUntil(BooleanSupplier condition, long timeoutMillis) {
		long start = System.currentTimeMillis();
		long end = start + timeoutMillis;
		long last = start;
		while (true) {
			long now = System.currentTimeMillis();
			advance(Math.min(now - last, 100));
			last = now;
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
	}

	/** A finger's tap on the middle of the view: a down and an up dispatched on its window at that place. */
	public void tap(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		tap(view.getRootView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
	}

	/** A finger's tap on the row or cell that the list draws at that adapter position (brought into view first). */
	public void tap(AbsListView list, int position) {
		tap(row(list, position));
	}

	/**
	 * A finger's long press on the middle of the row that the list draws at that adapter position, held well past the
	 * tap and long-press times (the list checks for the long press only once it has taken the touch as a tap).
	 */
	public void longPress(AbsListView list, int position) {
		View row = row(list, position);
		int[] at = new int[2];
		row.getLocationInWindow(at);
		float x = at[0] + row.getWidth() / 2f;
		float y = at[1] + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		row.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		advance(2 * (ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout()));
		row.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		advance(0);
	}

	/**
	 * A finger's tap at that place of the view, then the clock moved on: a list runs its click only once it has shown
	 * the row pressed for the pressed-state time (125 ms under Robolectric).
	 */
	public void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		advance(ViewConfiguration.getPressedStateDuration());
	}

	/**
	 * The row or cell that the list draws at that adapter position, wholly on screen: where it is not, a finger drags
	 * the list, or the page that holds a list that does not scroll itself, until it is or it moves no further.
	 */
	public View row(AbsListView list, int position) {
		View scroller = list;
		while (!scroller.canScrollVertically(1) && !scroller.canScrollVertically(-1) && scroller.getParent() instanceof View) {
			scroller = (View) scroller.getParent();
		}
		int[] at = new int[2];
		int last = Integer.MIN_VALUE;
		for (int i = 0; i < 50; i++) {
			Rect shown = new Rect();
			scroller.getGlobalVisibleRect(shown);
			View row = list.getChildAt(position - list.getFirstVisiblePosition());
			int by;
			if (row == null) {
				by = (position < list.getFirstVisiblePosition() ? 1 : -1) * shown.height() / 2;
			} else {
				row.getLocationInWindow(at);
				by = at[1] < shown.top ? shown.top - at[1] : Math.max(Math.min(shown.bottom - at[1] - row.getHeight(), 0), shown.top - at[1]);
				if (by == 0 || at[1] == last) {
					return row;
				}
				last = at[1];
			}
			drag(scroller, by);
		}
		throw new AssertionError("row " + position + " is not brought into view");
	}

	/**
	 * A finger drags the view by that many pixels (down when more than 0): first as far as the touch slop, past which
	 * the drag begins, then on by that much; it stops before it lets go, so that the view does not fling.
	 */
	private void drag(View view, int by) {
		int slop = Integer.signum(by) * ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
		int x = view.getWidth() / 2;
		int y = by > 0 ? view.getHeight() / 4 : view.getHeight() * 3 / 4;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 0; i <= 10; i++) {
			advance(16);
			view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + slop + by * i / 10, 0));
		}
		advance(300);
		view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + slop + by, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + slop + by, 0));
		advance(100);
	}

	/** The text in the window of {@code in} that shows this whole word where a user sees it, or null. */
	public static TextView word(View in, String word) {
		ArrayList<View> found = new ArrayList<>();
		in.getRootView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
		for (View v : found) {
			if (word.equals(((TextView) v).getText().toString()) && v.isShown() && v.getGlobalVisibleRect(new Rect())) {
				return (TextView) v;
			}
		}
		return null;
	}

	/** The word as {@link #word} finds it, when it lies within what the user sees of the button; else null. */
	public static TextView wordOver(View button, String word) {
		TextView found = word(button, word);
		Rect b = new Rect();
		Rect w = new Rect();
		return found != null && button.getGlobalVisibleRect(b) && found.getGlobalVisibleRect(w) && b.contains(w) ? found : null;
	}

	public Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Saves a picture of the activity's window, and of a dialog shown over it, under target/screens/. */
	public File shot(Activity activity) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View view = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
		String name = String.format("%02d-%s", ++shots, activity.getClass().getSimpleName());
		return save(view, name);
	}

	public static File save(View view, String name) {
		int w = view.getWidth() > 0 ? view.getWidth() : 480;
		int h = view.getHeight() > 0 ? view.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return file;
	}
}
