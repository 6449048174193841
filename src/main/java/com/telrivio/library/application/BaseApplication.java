package com.telrivio.library.application;

import android.app.Application;

/**
 * The library's application base: keeps the running instance and the screen metrics. The app's
 * own Application class extends it.
 */
public class BaseApplication extends Application {

	private static BaseApplication instance;

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	/** Screen density, pixels per dp. */
	public float getDensity() {
		return getResources().getDisplayMetrics().density;
	}

	/** Screen width in pixels. */
	public int getScreenWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}
}
