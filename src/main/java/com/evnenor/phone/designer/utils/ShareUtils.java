package com.evnenor.phone.designer.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares a link from the app. The WeChat share service is not part of this build, so the
 * address is handed to the system's send chooser as plain text.
 */
public class ShareUtils {

	public static void Share(Activity activity, String shareAddress) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, shareAddress);
		activity.startActivity(Intent.createChooser(intent, "分享到"));
	}
}
