// Stand-in for xUtils 2's HttpUtils (com.lidroid.xutils): send runs the request with HttpURLConnection
// on a background thread and calls the callback on the main thread: onSuccess with the body as a UTF-8
// string when the status is below 300; otherwise onFailure with an HttpException (status and reason, or
// the I/O error). The timeout applies to connecting and to reading. Failed requests are not retried.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	private final int timeout;

	public HttpUtils(int timeout) {
		this.timeout = timeout;
	}

	public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread("HttpUtils") {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					try {
						connection.setConnectTimeout(timeout);
						connection.setReadTimeout(timeout);
						connection.setRequestMethod(method.name());
						if (params != null) {
							connection.setDoOutput(true);
							connection.setRequestProperty("Content-Type", params.getContentType());
							OutputStream out = connection.getOutputStream();
							try {
								params.writeBody(out);
							} finally {
								out.close();
							}
						}
						int status = connection.getResponseCode();
						if (status >= 300) {
							String reason = connection.getResponseMessage();
							fail(main, callBack, new HttpException(status, reason), reason);
							return;
						}
						final ResponseInfo<T> info = new ResponseInfo<T>();
						@SuppressWarnings("unchecked")
						T body = (T) read(connection.getInputStream());
						info.result = body;
						main.post(new Runnable() {
							@Override
							public void run() {
								callBack.onSuccess(info);
							}
						});
					} finally {
						connection.disconnect();
					}
				} catch (IOException e) {
					fail(main, callBack, new HttpException(e), e.getMessage());
				}
			}
		}.start();
	}

	private static void fail(Handler main, final RequestCallBack<?> callBack, final HttpException error,
			final String msg) {
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
