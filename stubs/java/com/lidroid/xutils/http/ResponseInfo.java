// Stand-in for xUtils 2 (com.lidroid.xutils): ResponseInfo, the answer HttpUtils.send hands to
// RequestCallBack.onSuccess; result is the body as a UTF-8 string.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

	public T result;
}
