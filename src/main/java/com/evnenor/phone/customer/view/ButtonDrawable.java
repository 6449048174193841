/*
 * Sets a drawable resource as the left compound drawable of a TextView or a Button and clears the
 * top, right and bottom drawables. Bounds are set before the drawable is attached, because
 * setCompoundDrawables draws a drawable only within the bounds it already has. The Button overload
 * repeats the TextView one for callers whose static type is Button.
 */
package com.evnenor.phone.customer.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.TextView;

public class ButtonDrawable {
	/**
	 * 设置文字左侧的图标，大小取图片原始大小
	 * @param context
	 * 		当前context
	 * @param ima
	 * 		修改后的图片resourse
	 * @param textView
	 * 		需要修改的textView
	 */
	public static void setDrawable(Context context,int ima,TextView textView) {
		Resources res = context.getResources();
		Drawable defaultDrawable = res.getDrawable(ima);
		// Uses the drawable's minimum size, which for a bitmap is its own size, so the icon
		// appears unscaled.
		defaultDrawable.setBounds(0, 0, defaultDrawable.getMinimumWidth(),
				defaultDrawable.getMinimumHeight());
		textView.setCompoundDrawables(defaultDrawable, null, null, null);

	}
	/**
	 * 设置文字左侧的图标，大小取图片原始大小
	 * @param context
	 * 		当前context
	 * @param ima
	 * 		修改后的图片resourse
	 * @param button
	 * 		需要修改的button
	 */
	public static void setDrawable(Context context,int ima,Button button) {
		Resources res = context.getResources();
		Drawable defaultDrawable = res.getDrawable(ima);
		defaultDrawable.setBounds(0, 0, defaultDrawable.getMinimumWidth(),
				defaultDrawable.getMinimumHeight());
		button.setCompoundDrawables(defaultDrawable, null, null, null);

	}
}
