/*
 * Base for these fragments: it opens the "sp_store" preferences on attach and offers helpers that
 * switch one overlay between loading, error, empty and finished states. Each helper takes the
 * overlay container, its spinner, its text view and its retry view, and does nothing when the
 * container is null.
 */
package com.evnenor.phone.customer.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.evnenor.phone.customer.aewagi.R;

public class BaseFragment extends Fragment{
	/**
	 * Set in onAttach, so subclasses may read it only after calling super.onAttach.
	 */
	protected SharedPreferences sp;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		sp = activity.getSharedPreferences("sp_store", Context.MODE_PRIVATE);

	}
	/**
	 * Error state: opaque white overlay with the retry view showing and the spinner and text
	 * hidden.
	 */
	protected void requestError(View app_progressbar_layout,
			View app_progressbar, View app_toast, View app_defeat_toast) {
		// Only the container is null-checked; the other three views must then be non-null.
		if (app_progressbar_layout != null) {
			app_progressbar_layout.setBackgroundColor(getResources().getColor(
					R.color.white));
			app_progressbar_layout.setVisibility(View.VISIBLE);
			app_progressbar.setVisibility(View.INVISIBLE);
			app_defeat_toast.setVisibility(View.VISIBLE);
			app_toast.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Empty state: like the error state, but shows content in the text view and hides the retry
	 * view.
	 */
	protected void requestNoContent(View app_progressbar_layout,
			View app_progressbar, TextView app_toast, View app_defeat_toast, String content) {
		if (app_progressbar_layout != null) {
			app_progressbar_layout.setBackgroundColor(getResources().getColor(
					R.color.white));
			app_progressbar_layout.setVisibility(View.VISIBLE);
			app_progressbar.setVisibility(View.INVISIBLE);
			app_defeat_toast.setVisibility(View.INVISIBLE);
			app_toast.setVisibility(View.VISIBLE);
			app_toast.setText(content);
		}
	}
	/**
	 * Finished state: GONE takes the overlay out of layout, so the child visibilities set here
	 * matter only once it is shown again.
	 */
	protected void requestComplete(View app_progressbar_layout,
			View app_progressbar, TextView app_toast, View app_defeat_toast) {
		if (app_progressbar_layout != null) {
			app_progressbar_layout.setVisibility(View.GONE);
			app_progressbar.setVisibility(View.INVISIBLE);
			app_defeat_toast.setVisibility(View.VISIBLE);
			app_toast.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Loading state: transparent overlay with only the spinner visible, so content underneath
	 * stays visible.
	 */
	protected void requesting(View app_progressbar_layout,
			View app_progressbar, TextView app_toast, View app_defeat_toast) {
		if (app_progressbar_layout != null) {
			app_progressbar_layout.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			app_progressbar_layout.setVisibility(View.VISIBLE);
			app_progressbar.setVisibility(View.VISIBLE);
			app_defeat_toast.setVisibility(View.INVISIBLE);
			app_toast.setVisibility(View.INVISIBLE);
		}

	}
	/**
	 * True when the fragment is null or no longer added; callers then skip touching its views.
	 */
	protected boolean isRequestBackOnFragmentClose(Fragment fragment) {
		return fragment == null || !fragment.isAdded();
	}
}
