package com.telrivio.library.mclass.load;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The video downloads of the app, kept in memory in the order they were added and in a database
 * table, so that the cache screens find them again after a restart. Downloads run through the
 * xUtils HttpUtils; a ManagerCallBack records each download's progress and state before passing it
 * on to the screen's callback.
 */
public class DownloadManager {

	private static final String DB_NAME = "mclass_download.db";
	private static final String TABLE = "download_info";

	private List<DownloadInfo> downloadInfoList;
	private Context mContext;
	private SQLiteDatabase db;

	DownloadManager(Context appContext) {
		mContext = appContext;
		db = new DbHelper(mContext).getWritableDatabase();
		downloadInfoList = findAll();
	}

	/**
	 * Every download, finished or not, in the order added. The list itself, not a copy.
	 */
	public List<DownloadInfo> getDownloadOfAll() {
		return downloadInfoList;
	}

	/**
	 * The downloads whose file is complete, in the order added.
	 */
	public List<DownloadInfo> getDownloadFinish() {
		List<DownloadInfo> list = new ArrayList<DownloadInfo>();
		for (DownloadInfo downloadInfo : downloadInfoList) {
			if (downloadInfo.isLoaded()) {
				list.add(downloadInfo);
			}
		}
		return list;
	}

	/**
	 * The downloads not complete yet (running, waiting, stopped or failed), in the order added.
	 */
	public List<DownloadInfo> getDownloading() {
		List<DownloadInfo> list = new ArrayList<DownloadInfo>();
		for (DownloadInfo downloadInfo : downloadInfoList) {
			if (!downloadInfo.isLoaded()) {
				list.add(downloadInfo);
			}
		}
		return list;
	}

	/**
	 * The download at index among those not complete yet, the same one getDownloading() has at
	 * that index.
	 */
	public DownloadInfo getDownloadInfo(int index) {
		return getDownloading().get(index);
	}

	/**
	 * Starts downloading url into the file target and records it, with fileName as the video's
	 * name and iconName as its cover picture.
	 */
	public void addNewDownload(String url, String fileName, String iconName, String target,
			boolean autoResume, boolean autoRename, final RequestCallBack<File> callback)
			throws DbException {
		final DownloadInfo downloadInfo = new DownloadInfo();
		downloadInfo.setDownloadUrl(url);
		downloadInfo.setAutoRename(autoRename);
		downloadInfo.setAutoResume(autoResume);
		downloadInfo.setFileName(fileName);
		downloadInfo.setIconName(iconName);
		downloadInfo.setFileSavePath(target);
		HttpUtils http = new HttpUtils();
		HttpHandler<File> handler = http.download(url, target, autoResume, autoRename,
				new ManagerCallBack(downloadInfo, callback));
		downloadInfo.setHandler(handler);
		downloadInfo.setState(handler.getState());
		downloadInfoList.add(downloadInfo);
		save(downloadInfo);
	}

	/**
	 * Starts a stopped or failed download again, going on from the bytes already saved when it
	 * allows resuming.
	 */
	public void resumeDownload(DownloadInfo downloadInfo, final RequestCallBack<File> callback)
			throws DbException {
		HttpUtils http = new HttpUtils();
		HttpHandler<File> handler = http.download(downloadInfo.getDownloadUrl(),
				downloadInfo.getFileSavePath(), downloadInfo.isAutoResume(),
				downloadInfo.isAutoRename(), new ManagerCallBack(downloadInfo, callback));
		downloadInfo.setHandler(handler);
		downloadInfo.setState(handler.getState());
		save(downloadInfo);
	}

	/**
	 * Stops the download if it runs and forgets it. The saved file is left for the caller.
	 */
	public void removeDownload(DownloadInfo downloadInfo) throws DbException {
		HttpHandler<File> handler = downloadInfo.getHandler();
		if (handler != null && !handler.isCancelled()) {
			handler.cancel();
		}
		downloadInfoList.remove(downloadInfo);
		try {
			db.delete(TABLE, "id=?", new String[] { String.valueOf(downloadInfo.getId()) });
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/**
	 * Stops the download; it stays in the list as cancelled, to be resumed later.
	 */
	public void stopDownload(DownloadInfo downloadInfo) throws DbException {
		HttpHandler<File> handler = downloadInfo.getHandler();
		if (handler != null && !handler.isCancelled()) {
			handler.cancel();
		} else {
			downloadInfo.setState(HttpHandler.State.CANCELLED);
		}
		save(downloadInfo);
	}

	/**
	 * Brings every download up to the state of its handler, marks the ones that succeeded as
	 * complete, and writes them all to the database.
	 */
	public void udateDownLoad() {
		for (DownloadInfo downloadInfo : downloadInfoList) {
			HttpHandler<File> handler = downloadInfo.getHandler();
			if (handler != null) {
				downloadInfo.setState(handler.getState());
			}
			if (downloadInfo.getState() == HttpHandler.State.SUCCESS) {
				downloadInfo.setLoaded(true);
			}
			try {
				save(downloadInfo);
			} catch (DbException e) {
			}
		}
	}

	/**
	 * Writes the state of every download to the database.
	 */
	public void backupDownloadInfoList() throws DbException {
		for (DownloadInfo downloadInfo : downloadInfoList) {
			HttpHandler<File> handler = downloadInfo.getHandler();
			if (handler != null) {
				downloadInfo.setState(handler.getState());
			}
			save(downloadInfo);
		}
	}

	/**
	 * Inserts the download, or updates its row once it has an id.
	 */
	private void save(DownloadInfo downloadInfo) throws DbException {
		ContentValues values = new ContentValues();
		values.put("state", downloadInfo.getState() == null ? null : downloadInfo.getState().name());
		values.put("downloadUrl", downloadInfo.getDownloadUrl());
		values.put("fileName", downloadInfo.getFileName());
		values.put("iconName", downloadInfo.getIconName());
		values.put("fileSavePath", downloadInfo.getFileSavePath());
		values.put("progress", downloadInfo.getProgress());
		values.put("fileLength", downloadInfo.getFileLength());
		values.put("autoResume", downloadInfo.isAutoResume() ? 1 : 0);
		values.put("autoRename", downloadInfo.isAutoRename() ? 1 : 0);
		values.put("loaded", downloadInfo.isLoaded() ? 1 : 0);
		values.put("isRead", downloadInfo.isRead() ? 1 : 0);
		try {
			if (downloadInfo.getId() > 0) {
				db.update(TABLE, values, "id=?", new String[] { String.valueOf(downloadInfo.getId()) });
			} else {
				downloadInfo.setId(db.insertOrThrow(TABLE, null, values));
			}
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/**
	 * The downloads of the database in the order added. One that was running when the app last
	 * ended has no handler any more, so it comes back as cancelled, ready to be resumed.
	 */
	private List<DownloadInfo> findAll() {
		List<DownloadInfo> list = new ArrayList<DownloadInfo>();
		Cursor cursor = db.query(TABLE, null, null, null, null, null, "id");
		try {
			while (cursor.moveToNext()) {
				DownloadInfo downloadInfo = new DownloadInfo();
				downloadInfo.setId(cursor.getLong(cursor.getColumnIndex("id")));
				String state = cursor.getString(cursor.getColumnIndex("state"));
				downloadInfo.setState(state == null ? HttpHandler.State.CANCELLED : HttpHandler.State.valueOf(state));
				downloadInfo.setDownloadUrl(cursor.getString(cursor.getColumnIndex("downloadUrl")));
				downloadInfo.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
				downloadInfo.setIconName(cursor.getString(cursor.getColumnIndex("iconName")));
				downloadInfo.setFileSavePath(cursor.getString(cursor.getColumnIndex("fileSavePath")));
				downloadInfo.setProgress(cursor.getLong(cursor.getColumnIndex("progress")));
				downloadInfo.setFileLength(cursor.getLong(cursor.getColumnIndex("fileLength")));
				downloadInfo.setAutoResume(cursor.getInt(cursor.getColumnIndex("autoResume")) == 1);
				downloadInfo.setAutoRename(cursor.getInt(cursor.getColumnIndex("autoRename")) == 1);
				downloadInfo.setLoaded(cursor.getInt(cursor.getColumnIndex("loaded")) == 1);
				downloadInfo.setRead(cursor.getInt(cursor.getColumnIndex("isRead")) == 1);
				switch (downloadInfo.getState()) {
				case WAITING:
				case STARTED:
				case LOADING:
					downloadInfo.setState(HttpHandler.State.CANCELLED);
					break;
				default:
					break;
				}
				list.add(downloadInfo);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * Records what happens to one download, then passes it on to baseCallBack, which the screens
	 * swap as their rows are rebound. The user tag is kept on baseCallBack.
	 */
	public class ManagerCallBack extends RequestCallBack<File> {
		private DownloadInfo downloadInfo;
		private RequestCallBack<File> baseCallBack;

		private ManagerCallBack(DownloadInfo downloadInfo, RequestCallBack<File> baseCallBack) {
			this.baseCallBack = baseCallBack;
			this.downloadInfo = downloadInfo;
		}

		public void setBaseCallBack(RequestCallBack<File> baseCallBack) {
			this.baseCallBack = baseCallBack;
		}

		@Override
		public Object getUserTag() {
			if (baseCallBack == null) {
				return null;
			}
			return baseCallBack.getUserTag();
		}

		@Override
		public void setUserTag(Object userTag) {
			if (baseCallBack == null) {
				return;
			}
			baseCallBack.setUserTag(userTag);
		}

		private void record() {
			HttpHandler<File> handler = downloadInfo.getHandler();
			if (handler != null) {
				downloadInfo.setState(handler.getState());
			}
			try {
				save(downloadInfo);
			} catch (DbException e) {
			}
		}

		@Override
		public void onStart() {
			record();
			if (baseCallBack != null) {
				baseCallBack.onStart();
			}
		}

		@Override
		public void onCancelled() {
			record();
			if (baseCallBack != null) {
				baseCallBack.onCancelled();
			}
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			downloadInfo.setFileLength(total);
			downloadInfo.setProgress(current);
			record();
			if (baseCallBack != null) {
				baseCallBack.onLoading(total, current, isUploading);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			downloadInfo.setLoaded(true);
			if (responseInfo.result != null) {
				// A renamed file is found under its new name.
				downloadInfo.setFileSavePath(responseInfo.result.getAbsolutePath());
			}
			record();
			if (baseCallBack != null) {
				baseCallBack.onSuccess(responseInfo);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			record();
			if (baseCallBack != null) {
				baseCallBack.onFailure(error, msg);
			}
		}
	}

	private static class DbHelper extends SQLiteOpenHelper {

		DbHelper(Context context) {
			super(context, DB_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, state TEXT,"
					+ " downloadUrl TEXT, fileName TEXT, iconName TEXT, fileSavePath TEXT,"
					+ " progress INTEGER, fileLength INTEGER, autoResume INTEGER, autoRename INTEGER,"
					+ " loaded INTEGER, isRead INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
