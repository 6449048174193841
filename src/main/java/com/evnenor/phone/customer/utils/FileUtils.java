/*
 * Copies one file's bytes to a new path through a 4096-byte buffer and reports success as a
 * boolean.
 */
package com.evnenor.phone.customer.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作
 */
public class FileUtils {

	/**
	 * 复制文件. Returns false when the source is missing or the copy fails.
	 */
	public static boolean copyFile(String oldPath, String newPath) {
		File oldFile = new File(oldPath);
		// False for a missing path and for a directory.
		if (!oldFile.isFile()) {
			return false;
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(oldFile);
			// Creates newPath or cuts an existing file there to zero length.
			out = new FileOutputStream(newPath);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				// Writes only len bytes, since the last read may fill part of the buffer.
				out.write(buffer, 0, len);
			}
			out.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// A failure while closing is only printed; it does not change the value already
			// returned.
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
