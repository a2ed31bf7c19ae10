/*
 * Holds an HTTP reply's status code, message, last-page flag and check code; in test mode, reading
 * the code overwrites it with OK.
 */
package com.px.fxj.http;

import com.px.fxj.PxApplication;

public class PxHttpResponse {
	public static int OK = 1000;
	public static int FAIL = -1;

	/**
	 * Starts equal to FAIL, so a reply whose code is never set reads as failed outside test mode.
	 */
	private int code = -1;
	private String message = "";
	private boolean isLastPage = false;
	private String checkCode = "";

	public int getCode() {
		if (PxApplication.isTest()) {
			// Writes the fields, so a later isLastPage() call also returns false.
			code = OK;
			isLastPage = false;
		}
		return code;
	}

	public String getCheckCode() {
		return checkCode;
	}

	public void setCheckCode(String checkCode) {
		this.checkCode = checkCode;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isLastPage() {
		return isLastPage;
	}

	public void setLastPage(boolean isLastPage) {
		this.isLastPage = isLastPage;
	}

}
