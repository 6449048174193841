package com.evnenor.phone.customer.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.evnenor.phone.customer.activity.LoginActivity;
import com.evnenor.phone.customer.aewagi.R;
import com.evnenor.phone.customer.domain.LoginVo;

/**
 * 登录状态: reads and writes the login fields of the "sp_store" preferences. SpUtil.quitLogin
 * clears the same keys.
 */
public class LoginCheck {
	/** Sent by sendBroadCast after a successful login */
	public static final String ACTION_LOGIN = "com.evnenor.phone.customer.action.LOGIN";

	/** True when a user is logged in. */
	public static boolean isLogining(SharedPreferences sp) {
		return sp.getBoolean("islogining", false);
	}

	/** Same check; when nobody is logged in it opens LoginActivity and returns false. */
	public static boolean isLogining(SharedPreferences sp, Activity activity) {
		if (isLogining(sp)) {
			return true;
		}
		Intent intent = new Intent(activity, LoginActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
		return false;
	}

	/** 保存登录信息; username and password are the ones typed, used again for auto login. */
	public static void storeUserMessage(LoginVo vo, String username, String password, Context context) {
		SharedPreferences sp = context.getSharedPreferences("sp_store", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("islogining", true);
		edit.putString("userId", username);
		edit.putString("password", password);
		edit.putString("systemId", vo.getSystemId());
		edit.putString("nickName", vo.getNickName());
		edit.putString("gender", vo.getGender());
		edit.putString("userphoto", vo.getPhoto());
		edit.putString("mobile", vo.getMobile());
		edit.putString("rongToken", vo.getRongToken());
		edit.commit();
	}

	/** Tells the other screens that the login state changed. */
	public static void sendBroadCast(Context context) {
		Intent intent = new Intent(ACTION_LOGIN);
		context.sendBroadcast(intent);
	}
}
