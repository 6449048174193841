/*
 * Checks whether the device is online and sends form posts to the customer server. post builds the
 * address from Config.SERVER_URL and the RequestVo's path. postString does the HTTP exchange,
 * using encode to build the body. post then passes the text to the vo's parser when one is set.
 * Calls share no state, and each post opens and releases its own connection.
 */
package com.evnenor.phone.customer.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evnenor.phone.customer.Config;
import com.evnenor.phone.customer.domain.RequestVo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络工具: network state and the form POST to the customer server.
 */
public class NetUtil {
	private static final String CHARSET = "UTF-8";

	/** True when an active network is connected. */
	public static boolean hasNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null manager counts as no network instead of being dereferenced.
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * POSTs requestDataMap form-encoded to Config.SERVER_URL + requestUrl. Returns the parsed
	 * object when the RequestVo has a jsonParser, else the response body; null when the server
	 * does not answer 200. Network and parse failures are thrown to the caller.
	 */
	public static Object post(RequestVo vo, int timeout) throws Exception {
		String body = postString(Config.SERVER_URL + vo.requestUrl, vo.requestDataMap, timeout);
		if (body == null) {
			return null;
		}
		if (vo.jsonParser != null) {
			return vo.jsonParser.parseJSON(body);
		}
		return body;
	}

	private static String postString(String url, Map<String, String> params, int timeout)
			throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Both timeouts are in milliseconds, and 0 means wait without limit.
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=" + CHARSET);
			byte[] data = encode(params).getBytes(CHARSET);
			// The length is the byte count, not the char count, so non-ASCII text is sized right.
			// The body is streamed unbuffered, and writing a different number of bytes fails.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.flush();
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			in.close();
			return new String(bos.toByteArray(), CHARSET);
		} finally {
			// Runs on success, on a non-200 answer and on any exception, so the connection is
			// released in every case.
			conn.disconnect();
		}
	}

	private static String encode(Map<String, String> params) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// An empty or null map gives an empty body of length 0.
				if (sb.length() > 0) {
					sb.append('&');
				}
				// Keys and values are encoded one by one, so '&' or '=' inside them cannot split
				// pairs: {q: "a b&c"} gives q=a+b%26c.
				sb.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=');
				// A null value still sends its key, as "q=".
				if (entry.getValue() != null) {
					sb.append(URLEncoder.encode(entry.getValue(), CHARSET));
				}
			}
		}
		return sb.toString();
	}
}
