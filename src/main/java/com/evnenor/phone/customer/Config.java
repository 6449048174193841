package com.evnenor.phone.customer;

import android.os.Environment;

import java.io.File;

/**
 * Fixed settings of the customer app: its server address and local folders.
 */
public class Config {
	/** 服务器地址; requestUrl of a RequestVo is appended to it */
	public static final String SERVER_URL = "http://api.customer.example";

	/** 图片保存目录, ends with a separator so a sub-folder name can be appended */
	public static final String PIC_PATH = Environment.getExternalStoragePublicDirectory(
			Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator;

	/** 网络请求超时 (ms) */
	public static final int TIME_OUT = 15 * 1000;
}
