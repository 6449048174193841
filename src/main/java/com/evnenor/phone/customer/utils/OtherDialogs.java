/*
 * Builds two dialogs from layouts and styles in the app's resources. sexChange opens a modal
 * choice between two options and marks the current one (1 or 2) with ButtonDrawable. A click marks
 * the chosen option, reports 1 or 2 through DialogChange, and closes the dialog. sexChange shows
 * the dialog itself. showDialog fills a prompt with a message and two button labels and returns it
 * without showing it, so the caller must call show().
 */
package com.evnenor.phone.customer.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.evnenor.phone.customer.aewagi.R;
import com.evnenor.phone.customer.view.ButtonDrawable;

/**
 * 其他类型（非form表单的）的dialog创建
 */
public class OtherDialogs {
	/**
	 * 性别选择的回调
	 * 
	 */
	public interface DialogChange {
		/**
		 * Receives 1 for the first option or 2 for the second, as sexChange passes them.
		 */
		public void change(int position);
	}

	/**
	 * 修改性别dialog
	 * 
	 * @param context
	 *            当前activity
	 * @param sexnum
	 *            性别
	 * @param change
	 *            选择后执行的回调操作
	 * @return
	 */
	public static Dialog sexChange(final Context context, int sexnum,
			final DialogChange change) {
		final Dialog lDialog = new Dialog(context, R.style.LoadingDialogStyle);
		// Outside touches do not close the dialog, so it closes when an option is picked or when
		// it is cancelled by other means.
		lDialog.setCanceledOnTouchOutside(false);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialogs_sex, null);
		lDialog.setContentView(view);

		final TextView tv_man = (TextView) view.findViewById(R.id.tv_man);
		final TextView tv_women = (TextView) view.findViewById(R.id.tv_women);

		// Only 1 and 2 get the selected icon. Any other value, such as 0, leaves both options with
		// the layout's own drawables.
		switch (sexnum) {
		case 1:
			ButtonDrawable.setDrawable(context, R.drawable.btn_choose_selected,
					tv_man);
			break;
		case 2:
			ButtonDrawable.setDrawable(context, R.drawable.btn_choose_selected,
					tv_women);
			break;
		default:
			break;
		}

		// Each click marks its own option, unmarks the other, hands its number (1 man, 2 woman)
		// to the callback, then closes the dialog.
		tv_man.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ButtonDrawable.setDrawable(context,
						R.drawable.btn_choose_selected, tv_man);
				ButtonDrawable.setDrawable(context,
						R.drawable.btn_choose_default, tv_women);
				change.change(1);
				lDialog.dismiss();
			}
		});
		tv_women.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ButtonDrawable.setDrawable(context,
						R.drawable.btn_choose_default, tv_man);
				ButtonDrawable.setDrawable(context,
						R.drawable.btn_choose_selected, tv_women);
				change.change(2);
				lDialog.dismiss();
			}
		});
		// Shown here before it is returned, so callers must not call show() a second time.
		lDialog.show();
		return lDialog;
	}

	/**
	 * 提示框
	 * 
	 * @param context
	 * @param message
	 *            提示信息
	 * @param posString
	 * @param navString
	 * @return
	 */
	public static Dialog showDialog(final Activity context, String message,
			String posString, String navString) {
		View view;
		LayoutInflater inflater = context.getLayoutInflater();
		view = inflater.inflate(R.layout.dialogs_prompt, null);
		final Dialog dialog = new Dialog(context, R.style.customDialog);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay(); // 为获取屏幕宽、高

		// Writes the default display's width in pixels into the window attributes, for example
		// 1080 on a screen 1080 pixels wide.
		params.width = display.getWidth();
		TextView bottom_button1 = (TextView) dialog
				.findViewById(R.id.bottom_button1);
		TextView bottom_button2 = (TextView) dialog
				.findViewById(R.id.bottom_button2);
		// This view holds the message text, not a separate title.
		TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
		// The second button only dismisses the dialog. No listener is set here on the first
		// button.
		bottom_button2.setOnClickListener(new View.OnClickListener() {

			// 取消
			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});
		tv_title.setText(message);
		bottom_button1.setText(posString);
		bottom_button2.setText(navString);
		// Returned unshown, with outside touches allowed to cancel it.
		return dialog;
	}
}
