package com.telrivio.library.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivio.library.R;

/**
 * The library's common dialogs: a loading dialog and prompts with one or two buttons.
 */
public class BaseDialogs {

	/**
	 * Button callbacks of the prompt dialogs. Both buttons close the dialog first.
	 */
	public interface DialogClickListener {
		public void confirm();

		public void cancel();
	}

	/**
	 * A loading dialog: the spinning tips_loading icon above "加载中...". It is returned unshown;
	 * the caller shows and dismisses it. Back closes it, a tap outside does not.
	 */
	public static Dialog alertProgress(Context context) {
		final Dialog dialog = new Dialog(context, R.style.LibraryDialogStyle);
		View view = LayoutInflater.from(context).inflate(R.layout.library_dialog_progress, null);
		dialog.setContentView(view);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		final ImageView icon = (ImageView) view.findViewById(R.id.library_progress_icon);
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface d) {
				icon.startAnimation(rotate());
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				icon.clearAnimation();
			}
		});
		return dialog;
	}

	/** An endless turn of the loading icon around its centre. */
	static Animation rotate() {
		RotateAnimation animation = new RotateAnimation(0f, 360f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(1000);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setInterpolator(new LinearInterpolator());
		return animation;
	}

	/**
	 * A prompt with "取消" and "确定", shown at once. An empty message hides its line.
	 */
	public static void showTwoBtnDialog(Context context, String title, String message,
			DialogClickListener listener) {
		showTwoBtnDialog(context, title, message, context.getString(R.string.library_dialog_cancel),
				context.getString(R.string.library_dialog_confirm), true, listener);
	}

	/**
	 * A prompt with the given button texts, shown at once. When cancelable is false neither back
	 * nor a tap outside closes it; only the buttons do.
	 */
	public static void showTwoBtnDialog(Context context, String title, String message,
			String cancelText, String confirmText, boolean cancelable,
			final DialogClickListener listener) {
		final Dialog dialog = createDialog(context, title, message, cancelable);
		TextView tv_cancel = (TextView) dialog.findViewById(R.id.library_dialog_cancel);
		TextView tv_confirm = (TextView) dialog.findViewById(R.id.library_dialog_confirm);
		tv_cancel.setText(cancelText);
		tv_confirm.setText(confirmText);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.cancel();
				}
			}
		});
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.confirm();
				}
			}
		});
		dialog.show();
	}

	/**
	 * A prompt with a single "确定" button, shown at once. Only that button closes it, and it calls
	 * confirm.
	 */
	public static void showSingleBtnDialog(Context context, String title, String message,
			final DialogClickListener listener) {
		final Dialog dialog = createDialog(context, title, message, false);
		dialog.findViewById(R.id.library_dialog_cancel).setVisibility(View.GONE);
		dialog.findViewById(R.id.library_dialog_divider).setVisibility(View.GONE);
		dialog.findViewById(R.id.library_dialog_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.confirm();
				}
			}
		});
		dialog.show();
	}

	private static Dialog createDialog(Context context, String title, String message,
			boolean cancelable) {
		Dialog dialog = new Dialog(context, R.style.LibraryDialogStyle);
		dialog.setContentView(LayoutInflater.from(context).inflate(R.layout.library_dialog_buttons, null));
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
		TextView tv_title = (TextView) dialog.findViewById(R.id.library_dialog_title);
		TextView tv_message = (TextView) dialog.findViewById(R.id.library_dialog_message);
		tv_title.setText(title);
		if (TextUtils.isEmpty(message)) {
			tv_message.setVisibility(View.GONE);
		} else {
			tv_message.setText(message);
		}
		return dialog;
	}
}
