package com.telrivio.library.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

/**
 * Base of the library's fragments. Each fragment inflates its view in onCreateView, then calls
 * initUI to look up its views and bindEvent to wire them.
 */
public abstract class BaseFragment extends Fragment {

	/** Looks up the views of the inflated view. */
	protected abstract void initUI();

	/** Sets listeners and adapters on the views found by initUI. */
	protected abstract void bindEvent();

	/**
	 * Shows the loading block and starts the frame animation set as the image's background.
	 */
	protected void showLoading(View progress, ImageView progressImage) {
		progress.setVisibility(View.VISIBLE);
		Drawable background = progressImage.getBackground();
		if (background instanceof AnimationDrawable) {
			((AnimationDrawable) background).start();
		}
	}

	/** Stops the animation and hides the loading block. */
	protected void hideLoading(View progress, ImageView progressImage) {
		Drawable background = progressImage.getBackground();
		if (background instanceof AnimationDrawable) {
			((AnimationDrawable) background).stop();
		}
		progress.setVisibility(View.GONE);
	}
}
