// Stand-in for the lidroid xUtils 2 HTTP client: one running request, done with java.net.HttpURLConnection
// on a background thread; its callbacks and state changes are delivered on the Android main thread.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class HttpHandler<T> implements Runnable {

	public enum State {
		WAITING, STARTED, LOADING, FAILURE, CANCELLED, SUCCESS
	}

	private static final int TIMEOUT = 1000 * 15;
	// The least time between two onLoading calls of a download, as in xUtils.
	private static final long LOADING_RATE = 1000;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private final HttpRequest.HttpMethod method;
	private final String url;
	private final RequestParams params;
	private final String fileSavePath;
	private final boolean autoResume;
	private final boolean autoRename;
	private final RequestCallBack<T> callback;

	private volatile State state = State.WAITING;
	private volatile boolean cancelled = false;

	public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params, String fileSavePath,
			boolean autoResume, boolean autoRename, RequestCallBack<T> callback) {
		this.method = method;
		this.url = url;
		this.params = params;
		this.fileSavePath = fileSavePath;
		this.autoResume = autoResume;
		this.autoRename = autoRename;
		this.callback = callback;
	}

	public State getState() {
		return state;
	}

	public RequestCallBack<T> getRequestCallBack() {
		return callback;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Stops the request: no further callback but onCancelled, which is called here, on the caller's thread.
	 * A download stops at its next block; an answer still coming in is dropped.
	 */
	public void cancel() {
		state = State.CANCELLED;
		cancelled = true;
		if (callback != null) {
			callback.onCancelled();
		}
	}

	@Override
	public void run() {
		if (cancelled) {
			return;
		}
		publish(State.STARTED, new Runnable() {
			@Override
			public void run() {
				callback.onStart();
			}
		});
		HttpURLConnection conn = null;
		// Each request is tried only once here, whereas xUtils retries a failed request, three
		// times by default.
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(method.toString());
			File file = fileSavePath == null ? null : new File(fileSavePath);
			long resumeFrom = 0;
			if (file != null && autoResume && file.isFile()) {
				resumeFrom = file.length();
				conn.setRequestProperty("RANGE", "bytes=" + resumeFrom + "-");
			}
			if (method == HttpRequest.HttpMethod.POST && params != null) {
				writeBody(conn, params);
			}
			int code = conn.getResponseCode();
			if (code >= 300) {
				throw new HttpException(code, conn.getResponseMessage());
			}
			Object result;
			if (file == null) {
				result = readString(conn);
			} else {
				result = readFile(conn, file, code == HttpURLConnection.HTTP_PARTIAL ? resumeFrom : 0);
			}
			if (cancelled) {
				return;
			}
			@SuppressWarnings("unchecked")
			final ResponseInfo<T> responseInfo = new ResponseInfo<T>((T) result);
			publish(State.SUCCESS, new Runnable() {
				@Override
				public void run() {
					callback.onSuccess(responseInfo);
				}
			});
		} catch (HttpException e) {
			fail(e);
		} catch (IOException e) {
			fail(new HttpException(e));
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void fail(final HttpException error) {
		if (cancelled) {
			return;
		}
		publish(State.FAILURE, new Runnable() {
			@Override
			public void run() {
				callback.onFailure(error, error.getMessage());
			}
		});
	}

	/**
	 * Sets the state and calls the callback on the main thread, unless the request was cancelled by then.
	 */
	private void publish(final State newState, final Runnable call) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (cancelled) {
					return;
				}
				state = newState;
				if (callback != null) {
					call.run();
				}
			}
		});
	}

	private static void writeBody(HttpURLConnection conn, RequestParams params) throws IOException {
		MultipartEntity entity = params.getBodyEntity();
		byte[] form = null;
		if (entity != null) {
			conn.setRequestProperty("Content-Type", entity.getContentType());
		} else {
			List<String[]> bodyParams = params.getBodyParams();
			if (bodyParams.isEmpty()) {
				return;
			}
			StringBuilder sb = new StringBuilder();
			for (String[] pair : bodyParams) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(pair[0], "UTF-8"));
				if (pair[1] != null) {
					sb.append('=').append(URLEncoder.encode(pair[1], "UTF-8"));
				}
			}
			form = sb.toString().getBytes("UTF-8");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(form.length);
		}
		conn.setDoOutput(true);
		OutputStream out = conn.getOutputStream();
		try {
			if (entity != null) {
				entity.writeTo(out);
			} else {
				out.write(form);
			}
		} finally {
			out.close();
		}
	}

	private static String readString(HttpURLConnection conn) throws IOException {
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			return new String(bytes.toByteArray(), "UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * Streams the answer into file, after the resumeFrom bytes it already holds, reporting progress.
	 */
	private File readFile(HttpURLConnection conn, File file, long resumeFrom) throws IOException {
		long length = conn.getContentLengthLong();
		final long total = length < 0 ? -1 : length + resumeFrom;
		long current = resumeFrom;
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		InputStream in = conn.getInputStream();
		OutputStream out = new FileOutputStream(file, resumeFrom > 0);
		try {
			byte[] buffer = new byte[8192];
			long lastUpdate = System.currentTimeMillis();
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				current += len;
				if (cancelled) {
					return file;
				}
				long now = System.currentTimeMillis();
				if (now - lastUpdate >= LOADING_RATE) {
					lastUpdate = now;
					postLoading(total, current);
				}
			}
			out.flush();
		} finally {
			out.close();
			in.close();
		}
		postLoading(total, current);
		if (autoRename) {
			String name = fileNameOf(conn.getHeaderField("Content-Disposition"));
			if (name != null) {
				File renamed = new File(file.getParentFile(), name);
				if (!renamed.exists() && file.renameTo(renamed)) {
					return renamed;
				}
			}
		}
		return file;
	}

	private void postLoading(final long total, final long current) {
		publish(State.LOADING, new Runnable() {
			@Override
			public void run() {
				// isUploading is always false here, and a POST body's sending is never reported.
				// xUtils calls onLoading with isUploading true while it uploads.
				callback.onLoading(total, current, false);
			}
		});
	}

	/**
	 * The file name a Content-Disposition header gives, or null.
	 */
	private static String fileNameOf(String disposition) {
		if (disposition == null) {
			return null;
		}
		for (String part : disposition.split(";")) {
			part = part.trim();
			if (part.startsWith("filename=")) {
				String name = part.substring("filename=".length()).replace("\"", "").trim();
				return name.length() == 0 ? null : name;
			}
		}
		return null;
	}
}
