/*
 * Holds one system message: id, title, content, a time as a long and a state. It has no accessors,
 * so its fields are set only through the constructor.
 */
package com.px.fxj.bean;

/**
 * 系统消息.
 */
public class BeanMessage {

	private String id;
	private String title;
	private String content;
	private long time;
	private int state;

	public BeanMessage() {
	}

	public BeanMessage(String id, String title, String content, long time, int state) {
		this.id = id;
		this.title = title;
		this.content = content;
		this.time = time;
		this.state = state;
	}
}
