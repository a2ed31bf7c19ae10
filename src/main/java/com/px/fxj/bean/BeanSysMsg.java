package com.px.fxj.bean;

/**
 * System message (socket type 10). code 1 asks for an echo carrying our userId; code 0 carries data.
 */
public class BeanSysMsg {

	private int type;
	private int code;
	private String userId;
	private BeanSysMsgData data;

	public int getCode() {
		return code;
	}

	public BeanSysMsgData getData() {
		return data;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public String toString() {
		return "BeanSysMsg{" +
				"type=" + type +
				", code=" + code +
				", userId='" + userId + '\'' +
				", data=" + data +
				'}';
	}
}
