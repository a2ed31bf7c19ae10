package com.px.fxj.common;

/**
 * Server addresses. All of them come from one setting, the Java system property
 * {@value #SERVER_PROPERTY} (for example http://127.0.0.1:8080), read at each call so that it can be
 * set at any time before a request is made.
 */
public class Constants {

	/** Name of the system property that holds the server, scheme://host:port without a trailing slash. */
	public static final String SERVER_PROPERTY = "fxj.server";

	/** The app's own server, used when the property is not set. */
	private static final String DEFAULT_SERVER = "http://203.0.113.14:8080";

	public static String getServer() {
		return System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
	}

	/** Mobile API: every topic/event request that is not a table join. */
	public static String getMobileURL() {
		return getServer() + "/Mobile";
	}

	/** Table service: joins a table with the top-level field op=join. */
	public static String getTableURL() {
		return getServer() + "/Table";
	}
}
