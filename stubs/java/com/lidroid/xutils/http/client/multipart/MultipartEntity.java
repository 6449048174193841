// Stand-in for the lidroid xUtils 2 HTTP client: a multipart/form-data request body.
package com.lidroid.xutils.http.client.multipart;

import com.lidroid.xutils.http.client.multipart.content.StringBody;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MultipartEntity {

	private static final Charset HEADER_CHARSET = Charset.forName("UTF-8");

	private final String boundary = UUID.randomUUID().toString().replace("-", "");
	private final List<String> names = new ArrayList<String>();
	private final List<StringBody> bodies = new ArrayList<StringBody>();

	public MultipartEntity() {
	}

	/**
	 * Only text parts can be added here, whereas xUtils's MultipartEntity also takes file and
	 * stream bodies.
	 */
	public void addPart(String name, StringBody contentBody) {
		names.add(name);
		bodies.add(contentBody);
	}

	public String getContentType() {
		return "multipart/form-data; boundary=" + boundary;
	}

	public void writeTo(OutputStream out) throws IOException {
		for (int i = 0; i < names.size(); i++) {
			StringBody body = bodies.get(i);
			StringBuilder head = new StringBuilder();
			head.append("--").append(boundary).append("\r\n");
			head.append("Content-Disposition: form-data; name=\"").append(names.get(i)).append("\"\r\n");
			head.append("Content-Type: ").append(body.getMimeType());
			if (body.getCharset() != null) {
				head.append("; charset=").append(body.getCharset().name());
			}
			head.append("\r\n");
			head.append("Content-Transfer-Encoding: 8bit\r\n");
			head.append("\r\n");
			out.write(head.toString().getBytes(HEADER_CHARSET));
			body.writeTo(out);
			out.write("\r\n".getBytes(HEADER_CHARSET));
		}
		out.write(("--" + boundary + "--\r\n").getBytes(HEADER_CHARSET));
	}
}
