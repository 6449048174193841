package com.evnenor.phone.designer.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A small task runner: onPreExecute runs on the calling thread, doInBackgroundExecute on a new
 * worker thread, and onPostExecute back on the main thread once the work is done.
 */
public abstract class MyAsyncTask {

	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			onPostExecute();
		}
	};

	protected abstract void onPreExecute();

	protected abstract void doInBackgroundExecute();

	protected abstract void onPostExecute();

	public void execute() {
		onPreExecute();
		new Thread() {
			@Override
			public void run() {
				doInBackgroundExecute();
				handler.sendEmptyMessage(0);
			}
		}.start();
	}
}
