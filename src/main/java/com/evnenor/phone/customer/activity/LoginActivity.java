/*
 * Checks both fields, posts them through NetTask and, on a 200 reply, hands the parsed LoginVo to
 * onLoginSuccess. That method sets up the RongIM chat user, stores the account through LoginCheck,
 * broadcasts, writes the library's preference keys and closes the screen. The login button is
 * disabled while a request is out and enabled again when its reply is handled.
 */
package com.evnenor.phone.customer.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telrivio.library.utils.SPUtils;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.aewagi.R;
import com.evnenor.phone.customer.domain.LoginVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.LoginCheck;
import com.evnenor.phone.customer.manager.NetTask;
import com.evnenor.phone.customer.utils.NetUtil;
import com.rong.utils.ChatInit;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录: account and password go to /User/appLogin/ with the group code and the customer role, as
 * WelcomeActivity's automatic login sends them. On success the user is stored and the screen
 * closes; otherwise the server's message is shown.
 */
public class LoginActivity extends BaseActivity {
	private View header_back;
	private TextView header_title;
	private EditText login_account;
	private EditText login_password;
	private View login_button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
		initListeners();
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_login);
		header_back = findViewById(R.id.header_back);
		header_title = (TextView) findViewById(R.id.header_title);
		header_title.setText("登录");
		login_account = (EditText) findViewById(R.id.login_account);
		login_password = (EditText) findViewById(R.id.login_password);
		login_button = findViewById(R.id.login_button);
	}

	@Override
	protected void initListeners() {
		header_back.setOnClickListener(this);
		login_button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			finish();
			overridePendingTransition(R.anim.activity_right_in,
					R.anim.activity_right_out);
			break;
		case R.id.login_button:
			requestLogin();
			break;
		default:
			break;
		}
	}

	private void requestLogin() {
		// The account is trimmed but the password is not, so spaces in a password are kept.
		final String username = login_account.getText().toString().trim();
		final String password = login_password.getText().toString();
		if (TextUtils.isEmpty(username)) {
			ToastUtils.showShort(this, "请输入账号");
			return;
		}
		if (TextUtils.isEmpty(password)) {
			ToastUtils.showShort(this, "请输入密码");
			return;
		}
		// Checked before the button is disabled, so going offline never leaves the button stuck.
		if (!NetUtil.hasNetwork(this)) {
			ToastUtils.showShort(this, com.telrivio.library.R.string.network_not_avilable);
			return;
		}
		RequestVo requestVo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		// The account is sent under the key userId.
		map.put("userId", username);
		map.put("password", password);
		map.put("groupCode", "AEWAGI");
		// The same role value is stored under userRole by saveData.
		map.put("role", "3");
		requestVo.context = this;
		requestVo.requestDataMap = map;
		requestVo.requestUrl = "/User/appLogin/";
		// Stops a second tap from sending a duplicate login; only onPost enables the button again.
		login_button.setEnabled(false);
		new NetTask<String>(true, this) {
			@Override
			protected void onPre() {
			}

			@Override
			protected void onPost(String result) {
				if (LoginActivity.this.isFinishing()) {
					return;
				}
				login_button.setEnabled(true);
				// A null or empty reply shows the generic failure message.
				if (TextUtils.isEmpty(result)) {
					ToastUtils.showShort(LoginActivity.this, R.string.back_null_note);
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					String status = jsonObject.getString("status");
					if ("200".equals(status)) {// 成功
						LoginVo parseObject = JSON.parseObject(jsonObject.getString("data"), LoginVo.class);
						onLoginSuccess(parseObject, username, password);
					} else {
						// "error" is a nested object, and its "errorMsg" is what the user sees.
						JSONObject error = new JSONObject(jsonObject.getString("error"));
						ToastUtils.showShort(LoginActivity.this, error.getString("errorMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that is not the expected JSON is logged and shown as the same
					// generic failure.
					ToastUtils.showShort(LoginActivity.this, R.string.back_null_note);
				}
			}
		}.execute(requestVo);
	}

	private void onLoginSuccess(LoginVo parseObject, String username, String password) {
		// A missing photo becomes an empty string, so Uri.parse is never passed null.
		String headpath = "";
		if (!TextUtils.isEmpty(parseObject.getPhoto())) {
			headpath = parseObject.getPhoto();
		}
		// ChatInit gets one UserInfo and RongIM's current user gets another with the same id, name
		// and photo.
		ChatInit.refreshUserInfo(new UserInfo(parseObject.getUserId(), parseObject.getName(), Uri.parse(headpath)));
		ChatInit.setUrlInfo("AEWAGI", parseObject.getUserId(), "3", "");
		UserInfo userInfo = new UserInfo(parseObject.getUserId(), parseObject.getName(), Uri.parse(headpath));
		RongIM.getInstance().setCurrentUserInfo(userInfo);//设置当前用户信息
		// Makes outgoing chat messages carry the sender's user info.
		RongIM.getInstance().setMessageAttachedUserInfo(true);//开启使消息携带用户信息
		//保存数据入偏好设置
		LoginCheck.storeUserMessage(parseObject, username, password, LoginActivity.this);
		// Sent only after LoginCheck has stored the user's data.
		LoginCheck.sendBroadCast(getApplicationContext());
		saveData(parseObject);
		finish();
		overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
	}

	/** The library's user keys, as WelcomeActivity.saveData writes them. */
	protected void saveData(LoginVo parseObject) {
		// The key is spelled userUsreid, and MJJMessageActivity reads the user id back under that
		// same key.
		SPUtils.putSharePre(LoginActivity.this, "userUsreid", parseObject.getUserId());
		// The stored user name is the nickname, not the name given to the chat user.
		SPUtils.putSharePre(LoginActivity.this, "userName", parseObject.getNickName());
		SPUtils.putSharePre(LoginActivity.this, "userPhoto", parseObject.getPhoto());
		SPUtils.putSharePre(LoginActivity.this, "userIslogin", true);
		SPUtils.putSharePre(LoginActivity.this, "userRole", "3");
	}
}
