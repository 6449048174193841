/*
 * Shows a new-version dialog built from a ClientVersion and, when the user accepts, runs an
 * UpdateTask. The task downloads the APK over HTTP, shows its progress, checks its signature
 * against the installed app and hands it to the system installer. A ClientVersion whose
 * forceUpdate is "1" gets no cancel button, and Back then finishes the calling activity. The
 * preferences opened in the constructor back the first-start flag: setFirstStart records it and
 * isFirstStart reads it. compareVersion is a standalone helper that orders dotted version names.
 */
package com.evnenor.phone.customer.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.activity.WelcomeActivity;
import com.evnenor.phone.customer.aewagi.R;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.domain.ClientVersion;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 新版本的升级提示
 *
 */
public class VersionUpdateTask {

	/**
	 * Owner of every dialog and of the preferences; it is also the activity finished on a forced
	 * update, or sent on with toNextScreen when it is a WelcomeActivity.
	 */
	private Activity activity;
	/**
	 * Configured and shown by showUpdateDialog, which also returns it to the caller.
	 */
	private AlertDialog.Builder builder;
	private LayoutInflater inflater;
	/**
	 * Preferences file "sp_store", holding the "isFirst" flag and the "version" string written by
	 * setFirstStart.
	 */
	private SharedPreferences settings;
		
	public VersionUpdateTask(Activity activity){
		this.activity = activity;
		this.builder = new AlertDialog.Builder(this.activity);
		this.inflater = this.activity.getLayoutInflater();
		// 判断第几次启动，version
		this.settings = this.activity.getSharedPreferences("sp_store", Context.MODE_PRIVATE);
	}

    /**
     * 弹出升级提示
     *
     */
	public AlertDialog.Builder showUpdateDialog(final ClientVersion androidVersion) {
		// A null version shows nothing and returns null instead of the builder.
		if (null != androidVersion) {

			View versionUpdate = inflater.inflate(R.layout.dialog_version_update, null);
			TextView updateCurText = (TextView) versionUpdate.findViewById(R.id.version_update_cur_text);
			TextView updateNextText = (TextView) versionUpdate.findViewById(R.id.version_update_next_text);
			TextView fileSizeText = (TextView) versionUpdate.findViewById(R.id.version_update_filesize_text);
			TextView messageText = (TextView) versionUpdate.findViewById(R.id.version_update_message_text);
			// The current version comes from MyApplication; the offered version and its file size
			// come from the server's ClientVersion.
			updateCurText.setText("当前版本：" + MyApplication.getInstance_2().getVersion());
			updateNextText.setText("升级版本：" + androidVersion.getVersion());
			fileSizeText.setText("文件大小：" + androidVersion.getFileSize());
            Log.e("info","message"+messageText+"---->");
			// The server separates message lines with '#'. Each one becomes a newline and every
			// space is removed, so "a b#c" shows as "ab" and "c" on two lines.
			String content = androidVersion.getMessage().replaceAll("#", "\n").replace(" ", "");
			messageText.setText(content);
			builder.setTitle("升级提示");
			builder.setView(versionUpdate);
			builder.setPositiveButton("升级", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The download starts only when external storage is mounted. The dialog is
					// dismissed either way.
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						new UpdateTask(activity,androidVersion).execute();
					} else {
						ToastUtils.showShort(activity,"请检查您的sd卡！");
					}
					dialog.dismiss();
				}
			});

			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (KeyEvent.KEYCODE_BACK == keyCode) {
						// 关闭dialog
						dialog.dismiss();
						// 终止Activity
						activity.finish();
					}
					return false;
				}
			});
			// Only a non-forced update gets a cancel button. With forceUpdate "1" the dialog is
			// left only by upgrading or by Back, which finishes the activity.
			if(!"1".equals(androidVersion.getForceUpdate())) {
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					// On a WelcomeActivity, cancelling continues to the next screen; on any other
					// activity it only closes the dialog.
					public void onClick(DialogInterface dialog, int which) {
						// 如果是初始化导航，则时间的dismiss
						if (activity instanceof com.evnenor.phone.customer.activity.WelcomeActivity) {
							((com.evnenor.phone.customer.activity.WelcomeActivity) activity).toNextScreen();
						} else {
							dialog.dismiss();
						}
						dialog.dismiss();
					}
				});
			}
			// Touching outside the dialog does not close it; Back is handled by the key listener
			// below instead.
			builder.setCancelable(false);
			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Every key is consumed. Back on a forced update finishes the activity; otherwise
					// back on WelcomeActivity moves on to the next screen before dismissing.
					if (keyCode == KeyEvent.KEYCODE_SEARCH) {
						// Search is consumed so the system does not act on it while the dialog is
						// up.
						return true;
					} else if (keyCode == KeyEvent.KEYCODE_BACK) {
						// A forced update is not passed by: back closes the activity, as the listener
						// above did.
						if ("1".equals(androidVersion.getForceUpdate())) {
							dialog.dismiss();
							activity.finish();
							return true;
						}
						// 如果是初始化导航，则时间的dismiss
						if (activity instanceof com.evnenor.phone.customer.activity.WelcomeActivity) {
							((com.evnenor.phone.customer.activity.WelcomeActivity) activity).toNextScreen();
						}
						// 关闭dialog
						dialog.dismiss();
						return true;
					} else {
						return true;
					}
				}
			});
			// Showing a dialog for an activity that is finishing can fail with a window token
			// error, so it is skipped; the builder is still returned.
			if (!activity.isFinishing()) {
				builder.show();
			}
			return builder;
		}
        return null;
	}

	/**
	 * Compares two version names part by part, numbers by their value, so "1.10" is newer than
	 * "1.9". A part that is not a number compares as text, and a missing part as "".
	 */
	public static int compareVersion(String a, String b) {
		// A name without dots splits into one part, and an empty name into a single "" part.
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			String p = i < x.length ? x[i] : "", q = i < y.length ? y[i] : "";
			// BigInteger keeps digit strings longer than a long comparable. Otherwise
			// String.compareTo decides: "1.2" is older than "1.2.0" because "" sorts before "0",
			// and "1.a" is newer than "1.9" because 'a' follows '9'.
			int c = p.matches("\\d+") && q.matches("\\d+") ? new BigInteger(p).compareTo(new BigInteger(q)) : p.compareTo(q);
			if (c != 0) {
				// The first differing part decides. Only the sign of the result matters, since
				// text comparison can return any size.
				return c;
			}
		}
		return 0;
	}

	/** 程序首次启动 */
	public void setFirstStart(Context context) {
		// Marks the app as already started and stores the current version name; commit writes
		// synchronously before returning.
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("isFirst", false);
		editor.putString("version", MyApplication.getInstance_2().getVersion());
		editor.commit();
	}

	/** 程序是否首次启动 */
	public boolean isFirstStart(Context context){
		// True when setFirstStart has never run. Once it has, the result follows String.compareTo
		// of the current version name against "V3.0Build130701", character by character: false
		// only when the current name sorts after it.
		boolean first_Start_Flg = settings.getBoolean("isFirst", true);
		if(!first_Start_Flg){
			String cCompVersion = "V3.0Build130701";
			if (MyApplication.getInstance_2().getVersion().compareTo(cCompVersion) > 0) {
				first_Start_Flg = false;
			}else{
				first_Start_Flg = true;
			}
		}
		return first_Start_Flg;
	}
	
	/**
	 * Downloads the APK to <the app's files dir>/evnenorD/version/<version>.apk, where no other app
	 * can replace it, with a progress dialog. The installer opens only after a signature check.
	 */
	public class UpdateTask extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Content-Length of the response, read before the copy loop starts.
		 */
		private long mTotalSize;
		/**
		 * Bytes written so far, summed across chunks.
		 */
		private int mDownloadedSize;
		private ProgressBar pbar;
		private TextView ptext;
		private AlertDialog dialog;
		/**
		 * Last percent published; it is also the starting value given to the bar in onPreExecute.
		 */
		private int mProgress;
		private Activity activity;
		/**
		 * Directory ending in "/", so onPostExecute's filePath + fileName names the same file as
		 * new File(filePath, fileName).
		 */
		private String filePath;
		private String fileName;
		private ClientVersion androidVersion;

		public UpdateTask(Activity activity,ClientVersion androidVersion) {
			this.activity = activity;
			this.androidVersion = androidVersion;
			this.filePath = activity.getFilesDir().getAbsolutePath() + "/evnenorD/version/";
			// The file is named after the server's version string, e.g. "3.1.apk", so a later
			// download of the same version overwrites it.
			this.fileName = this.androidVersion.getVersion() + ".apk";
			File file = new File(filePath);
			File apkFile = new File(filePath, fileName);
			// mkdirs creates the whole evnenorD/version chain under the files dir if any part is
			// missing.
			if (!file.exists()) {
				file.mkdirs();
			}
			try {
				if (apkFile.exists()) {
					apkFile.createNewFile();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			this.activity.getLayoutInflater();
			View updateProgress = LayoutInflater.from(this.activity).inflate(R.layout.dialog_version_update_progress, null);
			pbar = (ProgressBar) updateProgress.findViewById(R.id.dialog_version_update_progress_pbar);
			ptext = (TextView) updateProgress.findViewById(R.id.dialog_version_update_progress_ptext);
			pbar.setProgress(mProgress);
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
			dialog = dialogBuilder.create();
			dialog.setTitle("正在下载最新版本...");
			dialog.setView(updateProgress);
			// The user cannot cancel the progress dialog; onPostExecute dismisses it on both
			// success and failure.
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// 请求地址
			String urlStr = androidVersion.getUrl();
			// HttpClient对象
			HttpClient client = new DefaultHttpClient();
			// 设置超时
			client.getParams().setIntParameter("http.connection.timeout", 10000);
			// Both the connect timeout and the read timeout are 10000 ms. A stalled server makes
			// execute or read throw, and the catch turns that into false.
			client.getParams().setIntParameter("http.socket.timeout", 10000);
			// 获得响应结果
			HttpResponse response;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				// http请求
				HttpGet get = new HttpGet(urlStr);
				response = client.execute(get);
				HttpEntity entity = response.getEntity();
				// A missing body or any status other than 200 returns false before the output file
				// is opened.
				if (null != entity && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					// 获取文件总长度
					this.mTotalSize = entity.getContentLength();
					// 获取源图输入流
					is = entity.getContent();

					// The copy works in 1 KB chunks; each chunk is flushed to disk and reported
					// before the next read.
					byte[] buf = new byte[1024];
					int len = 0;

					// 获取文件夹
					File file = new File(filePath);
					if (!file.exists()) {
						file.mkdirs();
					}
					// 获取输出流对象
					File apkFile = new File(filePath, fileName);
					// 获取文件
					if (!apkFile.exists()) {
						apkFile.createNewFile();
					}
					fos = new FileOutputStream(apkFile);

					// 读取输入流
					while ((len = is.read(buf)) != -1) {
						fos.write(buf, 0, len);
						fos.flush();
						this.mDownloadedSize += len;
						// The 100L makes the product a long so large files do not overflow an int:
						// 5,242,880 of 10,485,760 bytes gives 524,288,000 / 10,485,760 = 50.
						this.mProgress = (int) (mDownloadedSize * 100L / mTotalSize);
						this.publishProgress(mProgress);
					}
				} else {
					return false;
				}
			} catch (Exception e) {
				// Any failure, including an I/O error halfway, yields false. A partly written file
				// stays on disk until the next download of that version overwrites it.
				return false;
			} finally {
				if (null != is) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (null != fos) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// The finally block runs on every path, including the early returns, so both
				// streams and the client's connections are released.
				client.getConnectionManager().shutdown();
			}
			return true;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Runs on the UI thread for each publishProgress, so it can update the bar and the
			// percent label directly.
			this.pbar.setProgress(values[0]);
			this.ptext.setText(values[0] + "%");
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			File apkFile = new File(filePath + fileName);
			// Installing needs both a finished download and a matching signature; otherwise the
			// user only sees the failure toast.
			if(!result || !isSignedAsInstalledApp(apkFile)){
				Toast.makeText(activity, "更新失败，请稍候重试...", Toast.LENGTH_LONG).show();
				dialog.dismiss();
			}else{
				dialog.dismiss();
				// 点击开始安装: the installer reads the private file through the app's FileProvider
				Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apkFile);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.setDataAndType(uri, "application/vnd.android.package-archive");
				activity.startActivity(intent);
			}
		}

		private boolean isSignedAsInstalledApp(File apkFile) {
			PackageManager pm = activity.getPackageManager();
			String packageName = activity.getPackageName();
			PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			// An unreadable archive, one without signatures, or one built for a different package
			// is rejected before any signature comparison.
			if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
					|| !packageName.equals(archiveInfo.packageName)) {
				return false;
			}
			try {
				PackageInfo installedInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
				// Arrays.equals compares the two signature arrays element by element in order, so
				// both the count and every signature must match.
				return Arrays.equals(installedInfo.signatures, archiveInfo.signatures);
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}
	}
}
