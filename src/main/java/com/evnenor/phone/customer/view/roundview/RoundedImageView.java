package com.evnenor.phone.customer.view.roundview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The customer app's name for the library's round-cornered ImageView (head photos).
 */
public class RoundedImageView extends com.telrivio.library.view.RoundedImageView {

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
