package com.telrivio.library.mjj.utils;

import android.content.Context;
import android.content.Intent;

import com.telrivio.library.mjj.ui.MJJFiltratePhotosActivity;
import com.telrivio.library.utils.SPUtils;

/**
 * Screens that the photo-tag pages open from several places.
 */
public class JumpUtils {

	/**
	 * Opens a user's page of photos, with the same extras the "me" tab sends for the signed-in
	 * user. isUser is true when the user is the one signed in.
	 */
	public static void goUserFace(Context context, String userId, String photo, String name) {
		Intent intent = new Intent(context, MJJFiltratePhotosActivity.class);
		intent.putExtra("isUser", userId != null
				&& userId.equals(SPUtils.getSharePreStr(context, "userUsreid")));
		intent.putExtra("userId", userId);
		intent.putExtra("photo", photo);
		intent.putExtra("name", name);
		context.startActivity(intent);
	}
}
