package com.evnenor.phone.customer.wyx.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.evnenor.phone.customer.aewagi.R;
import com.evnenor.phone.customer.wyx.fragment.DynamicTabFragment;

/**
 * 造型动态: hosts DynamicTabFragment, which has its own title bar and back button.
 */
public class DynamicActivity extends FragmentActivity {
	/**
	 * Set when a style was changed elsewhere (DynamicDetailsActivity after a delete);
	 * DynamicTabFragment reloads its first page on resume while it is set and clears it.
	 */
	public static boolean isRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dt_activity_dynamic);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.dynamic_content, new DynamicTabFragment()).commit();
		}
	}
}
