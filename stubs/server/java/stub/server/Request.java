package stub.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in back-end server: one request, with the parameters of its query string and of its
 * form-encoded or multipart/form-data body merged (body wins).
 */
public class Request {

	public final String method;
	public final String path;
	/** The last two non-empty path segments joined by '/', e.g. "User/appLogin". */
	public final String route;
	/** Text parameters; for a file part, its file name. */
	public final Map<String, String> params = new LinkedHashMap<String, String>();
	/** Every value of each text parameter, in order (a body may repeat a field, e.g. once per ordered item). */
	public final Map<String, java.util.List<String>> all = new LinkedHashMap<String, java.util.List<String>>();
	/** File parts of a multipart body, by field name. */
	public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

	Request(HttpExchange ex) throws IOException {
		this.method = ex.getRequestMethod();
		this.path = ex.getRequestURI().getRawPath();
		this.route = routeOf(decode(path));
		parseForm(ex.getRequestURI().getRawQuery());
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (body.length > 0) {
			if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
				parseMultipart(body, boundaryOf(type));
			} else if (type == null || type.toLowerCase().startsWith("application/x-www-form-urlencoded")
					|| type.toLowerCase().startsWith("text/plain")) {
				parseForm(new String(body, StandardCharsets.UTF_8));
			}
		}
	}

	/** The parameter, or def when missing or empty. */
	public String param(String name, String def) {
		String v = params.get(name);
		return v == null || v.isEmpty() ? def : v;
	}

	public String param(String name) {
		return param(name, null);
	}

	public int intParam(String name, int def) {
		String v = param(name);
		if (v == null) {
			return def;
		}
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** The last path segment, e.g. "app.apk" for "/download/app.apk". */
	public String lastSegment() {
		String[] segs = segments(decode(path));
		return segs.length == 0 ? "" : segs[segs.length - 1];
	}

	static String routeOf(String path) {
		String[] segs = segments(path);
		if (segs.length == 0) {
			return "";
		}
		if (segs.length == 1) {
			return segs[0];
		}
		return segs[segs.length - 2] + "/" + segs[segs.length - 1];
	}

	private static String[] segments(String path) {
		java.util.List<String> out = new java.util.ArrayList<String>();
		for (String s : path.split("/")) {
			if (!s.isEmpty()) {
				out.add(s);
			}
		}
		return out.toArray(new String[0]);
	}

	private void parseForm(String form) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			put(decode(k), decode(v));
		}
	}

	private void put(String name, String value) {
		params.put(name, value);
		all.computeIfAbsent(name, k -> new java.util.ArrayList<String>()).add(value);
	}

	/** All values of a parameter, in order (empty when missing). */
	public java.util.List<String> values(String name) {
		java.util.List<String> v = all.get(name);
		return v == null ? new java.util.ArrayList<String>() : v;
	}

	private static String boundaryOf(String type) {
		for (String part : type.split(";")) {
			part = part.trim();
			if (part.toLowerCase().startsWith("boundary=")) {
				String b = part.substring("boundary=".length());
				if (b.startsWith("\"") && b.endsWith("\"") && b.length() >= 2) {
					b = b.substring(1, b.length() - 1);
				}
				return b;
			}
		}
		return null;
	}

	/** Splits the body on "--boundary"; each part is headers, a blank line, then its content. */
	private void parseMultipart(byte[] body, String boundary) {
		if (boundary == null) {
			return;
		}
		// ISO-8859-1 maps bytes 1:1 to chars, so indexes in the string are indexes in the body.
		String all = new String(body, StandardCharsets.ISO_8859_1);
		String delim = "--" + boundary;
		int pos = all.indexOf(delim);
		while (pos >= 0) {
			int start = pos + delim.length();
			if (all.startsWith("--", start)) {
				break;
			}
			int next = all.indexOf("\r\n" + delim, start);
			if (next < 0) {
				break;
			}
			String part = all.substring(start, next);
			if (part.startsWith("\r\n")) {
				part = part.substring(2);
			}
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd >= 0) {
				String headers = part.substring(0, headerEnd);
				String content = part.substring(headerEnd + 4);
				String name = null;
				String filename = null;
				for (String h : headers.split("\r\n")) {
					if (h.toLowerCase().startsWith("content-disposition")) {
						name = attr(h, "name");
						filename = attr(h, "filename");
					}
				}
				if (name != null) {
					byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
					if (filename != null) {
						files.put(name, bytes);
						params.put(name, new String(filename.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
					} else {
						put(name, new String(bytes, StandardCharsets.UTF_8));
					}
				}
			}
			pos = next + 2;
		}
	}

	private static String attr(String header, String key) {
		for (String p : header.split(";")) {
			p = p.trim();
			if (p.startsWith(key + "=")) {
				String v = p.substring(key.length() + 1);
				if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) {
					v = v.substring(1, v.length() - 1);
				}
				return v;
			}
		}
		return null;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return s;
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	@Override
	public String toString() {
		return method + " " + path + " " + params;
	}
}
