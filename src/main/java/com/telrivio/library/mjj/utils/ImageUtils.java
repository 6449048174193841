package com.telrivio.library.mjj.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.telrivio.library.mclass.utils.MclassConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap files for the photo-tag screens.
 */
public class ImageUtils {

	/**
	 * Writes the bitmap as a JPEG into MclassConfig.PUBLISH_TEMP_PATH, the folder of pictures
	 * waiting to be published. An empty name gets a time-based one. Returns the file's path, or ""
	 * when it could not be written.
	 */
	public static String saveBitmapForMjj(Context context, Bitmap bitmap, String name) {
		if (TextUtils.isEmpty(name)) {
			name = "mjj_" + System.currentTimeMillis() + ".jpg";
		}
		File dir = new File(MclassConfig.PUBLISH_TEMP_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, name);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
				return "";
			}
			out.flush();
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
