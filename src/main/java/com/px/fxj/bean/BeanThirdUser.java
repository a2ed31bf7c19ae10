/*
 * Holds a WeChat user's profile and login tokens as strings, each with a plain getter and setter
 * and no checks. Nothing here validates, expires or refreshes the tokens.
 */
package com.px.fxj.bean;

/**
 * 微信 user; guid is the id the server gives it.
 */
public class BeanThirdUser {

	/**
	 * sex is a String, so code comparing it must use the same text form that was stored.
	 */
	private String sex;
	private String nickname;
	private String unionid;
	private String province;
	private String openid;
	private String language;
	private String headImageUrl;
	private String country;
	private String city;
	/**
	 * access_token, refresh_token and expires_in are stored exactly as set; any expiry test must
	 * be done by the caller.
	 */
	private String access_token;
	private String refresh_token;
	/**
	 * Both expiry values are Strings, not numbers, so they must be parsed before any arithmetic on
	 * them.
	 */
	private String expires_in;
	private String refresh_token_expires;
	private String scope;
	/**
	 * guid is the only field here that does not describe the third-party account itself.
	 */
	private String guid;

	public String getSex() {
		return sex;
	}

	public String getNickname() {
		return nickname;
	}

	public String getUnionid() {
		return unionid;
	}

	public String getProvince() {
		return province;
	}

	public String getOpenid() {
		return openid;
	}

	public String getLanguage() {
		return language;
	}

	public String getHeadImageUrl() {
		return headImageUrl;
	}

	public String getCountry() {
		return country;
	}

	public String getCity() {
		return city;
	}

	public String getAccess_token() {
		return access_token;
	}

	public String getRefresh_token() {
		return refresh_token;
	}

	public String getExpires_in() {
		return expires_in;
	}

	public String getRefresh_token_expires() {
		return refresh_token_expires;
	}

	public String getScope() {
		return scope;
	}

	public String getGuid() {
		return guid;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setHeadImageUrl(String headImageUrl) {
		this.headImageUrl = headImageUrl;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public void setRefresh_token(String refresh_token) {
		this.refresh_token = refresh_token;
	}

	public void setExpires_in(String expires_in) {
		this.expires_in = expires_in;
	}

	public void setRefresh_token_expires(String refresh_token_expires) {
		this.refresh_token_expires = refresh_token_expires;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}
}
