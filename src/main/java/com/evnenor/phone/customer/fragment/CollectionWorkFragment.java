package com.evnenor.phone.customer.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnenor.phone.customer.aewagi.R;

/**
 * 收藏作品: page 0 of CollectionActivity, the works the user has collected.
 */
public class CollectionWorkFragment extends BaseFragment {
	private Activity activity;

	private View app_progressbar_layout;
	private View app_progressbar;
	private TextView app_toast;
	private View app_defeat_toast;

	public CollectionWorkFragment() {
	}

	public CollectionWorkFragment(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_collection_work, container, false);
		app_progressbar_layout = view.findViewById(R.id.app_progressbar_layout);
		app_progressbar = view.findViewById(R.id.app_progressbar);
		app_toast = (TextView) view.findViewById(R.id.app_toast);
		app_defeat_toast = view.findViewById(R.id.app_defeat_toast);
		requestNoContent(app_progressbar_layout, app_progressbar, app_toast, app_defeat_toast, "暂无收藏");
		return view;
	}
}
