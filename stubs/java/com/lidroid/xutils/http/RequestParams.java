// Stand-in for xUtils 2's RequestParams (com.lidroid.xutils): the body parameters of a request sent by
// HttpUtils.send. The body is application/x-www-form-urlencoded (UTF-8), or multipart/form-data once a
// file has been added (strings as text parts, each file as a part named by its key, with its file name).
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	private static final String BOUNDARY = "----xutilsStandInBoundary7d9a1c";

	private final List<String> names = new ArrayList<String>();
	private final List<Object> values = new ArrayList<Object>();
	private boolean hasFile;

	public void addBodyParameter(String name, String value) {
		names.add(name);
		values.add(value);
	}

	public void addBodyParameter(String key, File file) {
		names.add(key);
		values.add(file);
		hasFile = true;
	}

	/** The Content-Type header for the body that writeBody writes (used by HttpUtils). */
	public String getContentType() {
		return hasFile ? "multipart/form-data; boundary=" + BOUNDARY
				: "application/x-www-form-urlencoded; charset=UTF-8";
	}

	/** Writes the body (used by HttpUtils). */
	public void writeBody(OutputStream out) throws IOException {
		if (!hasFile) {
			StringBuilder form = new StringBuilder();
			for (int i = 0; i < names.size(); i++) {
				if (i > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(names.get(i), "UTF-8")).append('=');
				if (values.get(i) != null) {
					form.append(URLEncoder.encode((String) values.get(i), "UTF-8"));
				}
			}
			out.write(form.toString().getBytes("UTF-8"));
			return;
		}
		for (int i = 0; i < names.size(); i++) {
			Object value = values.get(i);
			StringBuilder head = new StringBuilder("--").append(BOUNDARY).append("\r\n");
			head.append("Content-Disposition: form-data; name=\"").append(names.get(i)).append('"');
			if (value instanceof File) {
				head.append("; filename=\"").append(((File) value).getName()).append("\"\r\n");
				head.append("Content-Type: application/octet-stream\r\n");
			} else {
				head.append("\r\nContent-Type: text/plain; charset=UTF-8\r\n");
			}
			head.append("\r\n");
			out.write(head.toString().getBytes("UTF-8"));
			if (value instanceof File) {
				InputStream in = new FileInputStream((File) value);
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					in.close();
				}
			} else if (value != null) {
				out.write(((String) value).getBytes("UTF-8"));
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
	}
}
