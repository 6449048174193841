package com.telrivio.library.mclass.load;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.lidroid.xutils.exception.DbException;

/**
 * Keeps the process alive while videos download and holds the one DownloadManager of the app.
 * When the service ends, the state of every download is written back to the database.
 */
public class DownloadService extends Service {

	private static DownloadManager DOWNLOAD_MANAGER;
	/** The application the manager was made for. */
	private static Context MANAGER_CONTEXT;

	/**
	 * The shared manager, made on first use by an application (one a process, or one a test);
	 * starts the service if it is not running.
	 */
	public static DownloadManager getDownloadManager(Context appContext) {
		Context context = appContext.getApplicationContext();
		if (DOWNLOAD_MANAGER == null || MANAGER_CONTEXT != context) {
			DOWNLOAD_MANAGER = new DownloadManager(context);
			MANAGER_CONTEXT = context;
			context.startService(new Intent(context, DownloadService.class));
		}
		return DOWNLOAD_MANAGER;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		if (DOWNLOAD_MANAGER != null) {
			try {
				DOWNLOAD_MANAGER.backupDownloadInfoList();
			} catch (DbException e) {
			}
		}
		super.onDestroy();
	}
}
