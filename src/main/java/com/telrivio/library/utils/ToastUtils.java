package com.telrivio.library.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts, from text or from a string resource.
 */
public class ToastUtils {

	public static void showShort(Context context, CharSequence message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showShort(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
