// Stand-in for xUtils 2 (com.lidroid.xutils): HttpException, the failure HttpUtils.send reports to
// RequestCallBack.onFailure (an HTTP status of 300 or more, or the I/O error).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(int status, String reason) {
		super(status + " " + reason);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
