/*
 * Response handler whose success and failure callbacks do nothing, so requests posted with it
 * ignore the server's reply.
 */
package com.jalrarex.childstory.bookshop.request;

import org.apache.http.Header;

class RequestCallback extends com.loopj.android.http.AsyncHttpResponseHandler {
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
	}
}
