/*
 * A Gallery that moves one item to the right every 4 seconds while auto sliding runs. A Timer
 * thread posts MSG_SLIDE to handler, which runs on the constructing thread's looper and calls
 * scrollToRight. scrollToRight reschedules the task and sends a right D-pad key to the Gallery.
 * Touch handling cancels the timer on touch-down. A fling then scrolls in the swipe direction, and
 * lifting the finger without a fling restarts the timer. stopAutoSlide cancels both the task and
 * the timer, while cancelAutoSlide cancels only the timer.
 */
package com.evnenor.phone.customer.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import java.util.Timer;
import java.util.TimerTask;

public class MyGallery extends Gallery {

	private static final int MSG_SLIDE = 1;
	private static final long PERIOD = 4000;
	private Timer timer = new Timer();
	/**
	 * Sends MSG_SLIDE through handler so that the scroll runs on the handler's thread and not on
	 * the Timer thread.
	 */
	private TimerTask task = new TimerTask() {
		public void run() {
			Message message = Message.obtain();
			message.what = MSG_SLIDE;
			handler.sendMessage(message);
		}
	};

	private boolean isAutoSlideMode;
	private float myX1;
	private float myX2;

	public MyGallery(Context context) {
		super(context);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSoundEffectsEnabled(false);
	}

	public MyGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 往左滑动 定时器的使用
	 * */
	private void scrollToLeft() {
		// Restarting the timer on each step makes the next automatic step come a full PERIOD after
		// this one.
		startAutoSlide();
		// A left D-pad key moves the selection one item to the left, as a key press would.
		onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
	}

	/**
	 * 往右滑动 定时器的使用
	 * */
	private void scrollToRight() {
		try {
			startAutoSlide();
			onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		} catch (Exception e) {

		}
	}

	/**
	 * Created without a Looper argument, so it binds to the looper of the thread that constructs
	 * the view.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
			case MSG_SLIDE:
				scrollToRight();
				break;
			default:
				break;
			}
		}
	};

	public void cancelAutoSlide() {
		if (timer != null) {
			timer.cancel();
			// Set to null because a cancelled Timer cannot schedule again; startAutoSlide then
			// creates a new one.
			timer = null;
		}
	}

	public boolean onDown(MotionEvent e) {
		// Stops auto sliding while a finger is down; a fling restarts it, and so does lifting the
		// finger without one (onTouchEvent).
		if (isAutoSlideMode)
			cancelAutoSlide();
		myX1 = e.getRawX();

		return super.onDown(e);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = super.onTouchEvent(event);
		// A tap or a slow drag ends with no fling to restart the slide stopped in onDown.
		int action = event.getAction();
		if (isAutoSlideMode && timer == null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			startAutoSlide();
		}
		return handled;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Gallery滑动
		myX2 = e2.getRawX();
		// The finger moved left (x decreased), so the next item to the right is shown. Any other
		// difference scrolls left.
		if (myX2 - myX1 < 0) {
			scrollToRight();
		} else if (myX2 - myX1 >= 0) {
			scrollToLeft();
		} else {
			if (isAutoSlideMode)
				startAutoSlide();
			return false;
		}

		return true;
	}

	public void stopAutoSlide() {
		if (task != null)
			task.cancel();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public void startAutoSlide() {
		if (timer == null)
			timer = new Timer();
		// Cancels the previous task so that only one task ever feeds the handler.
		if (task != null) {
			task.cancel();
			task = null;
		}
		task = new TimerTask() {
			public void run() {
				Message message = Message.obtain();
				message.what = MSG_SLIDE;
				handler.sendMessage(message);
			}
		};

		// The first slide comes after 4000 ms and then repeats every 4000 ms.
		timer.schedule(task, PERIOD, PERIOD);
		isAutoSlideMode = true;
	}

}
