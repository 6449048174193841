/*
 * Settings screen with a back header and a logout button that asks for confirmation first.
 * onCreate must run initUI before initListeners, because the listeners are attached to views that
 * initUI looks up. The logout button is shown or hidden again in every onResume, depending on
 * whether LoginCheck still finds a login in sp. Confirming the dialog dismisses it, clears the
 * stored login state in logout, and then closes the screen.
 */
package com.evnenor.phone.customer.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telrivio.library.utils.SPUtils;
import com.evnenor.phone.customer.aewagi.R;
import com.evnenor.phone.customer.manager.LoginCheck;
import com.evnenor.phone.customer.utils.OtherDialogs;
import com.evnenor.phone.customer.utils.SpUtil;

/**
 * 设置: logging out of the current account, once confirmed.
 */
public class SettingActivity extends BaseActivity {
	private View header_back;
	private TextView header_title;
	private View setting_logout_button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
		initListeners();
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_setting);
		header_back = findViewById(R.id.header_back);
		header_title = (TextView) findViewById(R.id.header_title);
		header_title.setText("设置");
		setting_logout_button = findViewById(R.id.setting_logout_button);
	}

	@Override
	protected void initListeners() {
		// The activity itself is the click listener, so both taps are handled by the switch in
		// onClick.
		header_back.setOnClickListener(this);
		setting_logout_button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back://返回
			finish();
			overridePendingTransition(R.anim.activity_right_in,
					R.anim.activity_right_out);
			break;
		case R.id.setting_logout_button://退出登录
			final Dialog dialog = OtherDialogs.showDialog(this, "确定退出登录吗？", "确定", "取消");
			// Only bottom_button1 gets a listener here, and it is the one that logs out.
			dialog.findViewById(R.id.bottom_button1).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is dismissed before logout finishes the activity, so it does not
					// stay attached to a closing window.
					dialog.dismiss();
					logout();
				}
			});
			dialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The check runs on every resume, not only once in onCreate, so the button's visibility
		// follows the current login state.
		setting_logout_button.setVisibility(LoginCheck.isLogining(sp) ? View.VISIBLE : View.GONE);
	}

	/** Clears the stored login and the library's user keys. */
	private void logout() {
		SpUtil.quitLogin(sp);
		// These reset the library's own copies of the user id, name, photo and login flag, so they
		// no longer hold the old user.
		SPUtils.putSharePre(this, "userUsreid", "");
		SPUtils.putSharePre(this, "userName", "");
		SPUtils.putSharePre(this, "userPhoto", "");
		SPUtils.putSharePre(this, "userIslogin", false);
		finish();
		overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
	}
}
