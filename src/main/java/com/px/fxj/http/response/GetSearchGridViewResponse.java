/*
 * Adds no fields or methods, so its behavior comes entirely from PxHttpResponse.
 */
package com.px.fxj.http.response;

import com.px.fxj.http.PxHttpResponse;

public class GetSearchGridViewResponse extends PxHttpResponse {
}
