// Stand-in for the lidroid xUtils 2 HTTP client: starts requests and downloads on a small pool of
// background threads (java.net.HttpURLConnection); callbacks come on the Android main thread.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {

	// xUtils runs at most three requests at once.
	private static final Executor EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "HttpUtils");
			thread.setDaemon(true);
			return thread;
		}
	});

	public HttpUtils() {
	}

	/**
	 * Sends the request; a POST carries params form-encoded, or the multipart body set on them.
	 * The result handed to onSuccess is the answer's body as text.
	 */
	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<T> callBack) {
		return start(new HttpHandler<T>(method, url, params, null, false, false, callBack));
	}

	/**
	 * Downloads url into the file target. autoResume asks the server for the rest of a file already
	 * partly there; autoRename renames the file to the name the server's Content-Disposition gives.
	 * The result handed to onSuccess is the file.
	 */
	public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callback) {
		return start(new HttpHandler<File>(HttpRequest.HttpMethod.GET, url, null, target,
				autoResume, autoRename, callback));
	}

	private static <T> HttpHandler<T> start(HttpHandler<T> handler) {
		EXECUTOR.execute(handler);
		return handler;
	}
}
