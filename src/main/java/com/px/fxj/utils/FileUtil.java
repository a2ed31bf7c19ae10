package com.px.fxj.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

	private static final String TAG = "FileUtil";

	/**
	 * The app's working folder on external storage (avatar.png lives here). It is created when this
	 * class loads.
	 */
	public static String pxFileDir = new File(Environment.getExternalStorageDirectory(), "fxj").getPath();

	static {
		new File(pxFileDir).mkdirs();
	}

	/**
	 * Copies the file at from to to, replacing it. A failure is logged and leaves to incomplete.
	 */
	public static void copyFile(String from, String to) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(from);
			out = new FileOutputStream(to);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			Log.e(TAG, "copyFile " + from + " -> " + to, e);
		} finally {
			close(in);
			close(out);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
