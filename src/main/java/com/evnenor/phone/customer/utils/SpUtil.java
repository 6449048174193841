/*
 * Writes and reads login fields and the city in a SharedPreferences that the caller supplies. Each
 * write is committed synchronously with commit().
 */
package com.evnenor.phone.customer.utils;

import android.content.SharedPreferences;

public class SpUtil {
	/**
	 * On logout, sets each stored user field to an empty string, sets islogining to false and sets
	 * isRequestMode to true, all in one commit.
	 */
	public static void quitLogin(SharedPreferences sp) {
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("islogining", false);
		edit.putString("userId", "");
		edit.putString("systemId", "");
		edit.putString("nickName", "");
		edit.putString("gender", "");
		edit.putString("userphoto", "");
		edit.putString("mobile", "");
		edit.putString("city", "");
		edit.putString("rongToken", "");
		edit.putBoolean("isRequestMode", true);
		edit.commit();
	}

	public static void storeCity(SharedPreferences sp, String city) {
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("city", city);
		edit.commit();
	}

	public static String getCity(SharedPreferences sp) {
		// Returns an empty string when no city has been stored.
		return sp.getString("city", "");
	}
}
