// Stand-in for the lidroid xUtils 2 HTTP client: a text part of a MultipartEntity.
package com.lidroid.xutils.http.client.multipart.content;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class StringBody {

	private final byte[] content;
	private final Charset charset;

	public StringBody(String text, Charset charset) throws UnsupportedEncodingException {
		this.charset = charset;
		this.content = text.getBytes(charset);
	}

	public String getMimeType() {
		return "text/plain";
	}

	public Charset getCharset() {
		return charset;
	}

	public void writeTo(OutputStream out) throws IOException {
		out.write(content);
	}
}
