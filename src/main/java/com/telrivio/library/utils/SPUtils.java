package com.telrivio.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value storage of the library, all in one preferences file. The customer app's own
 * "sp_store" file is separate.
 */
public class SPUtils {

	/** Name of the preferences file every method here reads and writes. */
	public static final String FILE_NAME = "telrivio_sp";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static void putSharePre(Context context, String key, String value) {
		getSp(context).edit().putString(key, value).commit();
	}

	public static void putSharePre(Context context, String key, boolean value) {
		getSp(context).edit().putBoolean(key, value).commit();
	}

	/** An unset key reads as "". */
	public static String getSharePreStr(Context context, String key) {
		return getSp(context).getString(key, "");
	}

	/** An unset key reads as false. */
	public static boolean getSharePreBoolean(Context context, String key) {
		return getSp(context).getBoolean(key, false);
	}

	public static boolean getSharePreBoolean(Context context, String key, boolean defValue) {
		return getSp(context).getBoolean(key, defValue);
	}
}
