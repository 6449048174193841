package com.telrivio.library.mjj.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes of the photo-tag image views.
 */
public class MJJTagImageViewUtil {

	/**
	 * Makes the view a square as wide as the screen, the area that the photo editor crops.
	 */
	public static void setSize(View view) {
		int width = view.getResources().getDisplayMetrics().widthPixels;
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = width;
		params.height = width;
		view.setLayoutParams(params);
	}
}
