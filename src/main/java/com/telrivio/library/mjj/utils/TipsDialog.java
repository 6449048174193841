package com.telrivio.library.mjj.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivio.library.R;

/**
 * One progress tip at a time: a spinning icon above a message, shown until dismiss is called.
 */
public class TipsDialog {

	private static TipsDialog instance;

	private Dialog dialog;

	private TipsDialog() {
	}

	public static TipsDialog getInstance() {
		if (instance == null) {
			instance = new TipsDialog();
		}
		return instance;
	}

	/**
	 * Shows the tip, closing any tip still open first. cancelable says whether back closes it; a
	 * tap outside never does.
	 */
	public void showProcess(Context context, int iconRes, String message, boolean cancelable) {
		dismiss();
		dialog = new Dialog(context, R.style.LibraryDialogStyle);
		View view = LayoutInflater.from(context).inflate(R.layout.library_dialog_progress, null);
		ImageView icon = (ImageView) view.findViewById(R.id.library_progress_icon);
		TextView text = (TextView) view.findViewById(R.id.library_progress_text);
		icon.setImageResource(iconRes);
		text.setText(message);
		dialog.setContentView(view);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		RotateAnimation animation = new RotateAnimation(0f, 360f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(1000);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setInterpolator(new LinearInterpolator());
		icon.startAnimation(animation);
	}

	/** Closes the tip if one is showing. */
	public void dismiss() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
	}
}
