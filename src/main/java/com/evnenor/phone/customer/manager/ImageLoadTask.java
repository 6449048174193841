package com.evnenor.phone.customer.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.evnenor.phone.customer.application.MyApplication;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Prepares a picked picture for upload in the background. With compress true the picture is
 * scaled to at most MAX_SIDE pixels on its longer side and written as a JPEG temp file in the
 * cache directory; with compress false the file itself is the result. The result is null when
 * the file is missing or cannot be decoded.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, File> {
	private static final int MAX_SIDE = 1280;
	private static final int QUALITY = 80;

	private File file;
	private boolean compress;

	public ImageLoadTask(File file, boolean compress) {
		this.file = file;
		this.compress = compress;
	}

	@Override
	protected File doInBackground(Void... params) {
		if (file == null || !file.isFile()) {
			return null;
		}
		if (!compress) {
			return file;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
		if (bitmap == null) {
			return null;
		}
		File temp = new File(MyApplication.getInstance_2().getCacheDir(),
				"upload_" + System.currentTimeMillis() + "_" + file.getName() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(temp);
			bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
			out.flush();
			return temp;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			bitmap.recycle();
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}
	}
}
