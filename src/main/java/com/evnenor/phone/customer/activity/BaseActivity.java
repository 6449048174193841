/*
 * Common base for the app's screens. At creation, if MyApplication reports an empty state string,
 * it starts the app's launch intent and finishes this activity instead of setting up. Otherwise it
 * hides the title bar, registers the activity with ActivityManager, opens the "sp_store"
 * preferences and keeps the application context. Subclasses supply initUI and initListeners and
 * use four helpers that set the shared overlay views for the loading, failed, empty-message and
 * done states. getResources resets the configuration to defaults on every call.
 */
package com.evnenor.phone.customer.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evnenor.phone.customer.aewagi.R;
import com.evnenor.phone.customer.application.MyApplication;

/**
 * 基础类，在基础类中规定界面应该有的基本元素，是我们进行的一个封装
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
	protected ActivityManager activityManager=null;
	protected SharedPreferences sp;
	protected Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// In the relaunch branch, activityManager, sp and context stay null, and the subclass's
		// onCreate keeps running after this method returns.
		if (TextUtils.isEmpty(MyApplication.getInstance_2().getMyState())) {
			Intent i = getBaseContext().getPackageManager()
					.getLaunchIntentForPackage(getBaseContext().getPackageName());
			// CLEAR_TOP finishes any copies of the launch activity's stack above an existing
			// instance instead of stacking a new one.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
		} else {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			activityManager=ActivityManager.getInstance();
			activityManager.pushActivity(this);
			sp=getSharedPreferences("sp_store", MODE_PRIVATE);
			context =getApplicationContext();
			setTranslucentStatus();
		}

	}

	private void setTranslucentStatus() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/** 初始化布局 */
	protected abstract void initUI();

	/** 初始化监听 */
	protected abstract void initListeners();

	/**
	 * Failed state: an opaque white overlay with only the retry view visible.
	 */
	protected void requestError(View app_progressbar_layout, View app_progressbar, View app_toast, View app_defeat_toast) {
		app_progressbar_layout.setBackgroundColor(getResources().getColor(R.color.white));
		app_progressbar_layout.setVisibility(View.VISIBLE);
		app_progressbar.setVisibility(View.INVISIBLE);
		app_defeat_toast.setVisibility(View.VISIBLE);
		app_toast.setVisibility(View.INVISIBLE);
	}

	/**
	 * Empty state: a white overlay that shows the given message instead of the retry view.
	 */
	protected void requestNoContent(View app_progressbar_layout, View app_progressbar, TextView app_toast, View app_defeat_toast,
									String content) {
		app_progressbar_layout.setBackgroundColor(getResources().getColor(R.color.white));
		app_progressbar_layout.setVisibility(View.VISIBLE);
		app_progressbar.setVisibility(View.INVISIBLE);
		app_defeat_toast.setVisibility(View.INVISIBLE);
		app_toast.setVisibility(View.VISIBLE);
		app_toast.setText(content);
	}

	protected void requestComplete(View app_progressbar_layout, View app_progressbar, TextView app_toast, View app_defeat_toast) {
		// GONE removes the whole overlay, so the child visibilities set next have no visible
		// effect until the layout is shown again.
		app_progressbar_layout.setVisibility(View.GONE);
		app_progressbar.setVisibility(View.INVISIBLE);
		app_defeat_toast.setVisibility(View.VISIBLE);
		app_toast.setVisibility(View.VISIBLE);
	}

	protected void requesting(View app_progressbar_layout, View app_progressbar, TextView app_toast, View app_defeat_toast) {
		// The transparent background lets the page content show through behind the spinner while
		// loading.
		app_progressbar_layout.setBackgroundColor(getResources().getColor(R.color.transparent));
		app_progressbar_layout.setVisibility(View.VISIBLE);
		app_progressbar.setVisibility(View.VISIBLE);
		app_defeat_toast.setVisibility(View.INVISIBLE);
		app_toast.setVisibility(View.INVISIBLE);
	}

	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		//防止修改字体大小
		Configuration config=new Configuration();
		config.setToDefaults();
		res.updateConfiguration( config,res.getDisplayMetrics() );
		return res;
	}

}
