/*
 * Response handler for the login POST. On HTTP 200 it hands the body to the LoginRequest for
 * parsing, and when the result code equals ApiRequest.STATUS_SUCCESS it broadcasts a login intent
 * with a welcome message through the application instance. Other statuses, other result codes and
 * failures send no broadcast.
 */
package com.jalrarex.childstory.bookshop.user;

import android.content.Intent;

import com.jalrarex.childstory.bookshop.ChildStoryApplication;
import com.jalrarex.childstory.bookshop.request.ApiRequest;
import com.jalrarex.childstory.bookshop.request.LoginRequest;

import org.apache.http.Header;

class LoginHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

	private final LoginRequest request;
	
	LoginHandler(LoginRequest request) {
		this.request = request;
	}
	
	@Override
	public void onFinish() {
		super.onFinish();
		
        Intent intent = new Intent();
        intent.putExtra("Intent_Login_Message", "小星星:欢迎归来，登录赠送10个蜂蜜给您!");
        intent.setAction("com.example.childstory.bookshop.Login");
	}

	@Override
	public void onStart() {
		super.onStart();
	}
		
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		if (statusCode == 200) {
			// new String(responseBody) decodes with the platform default charset, and the result
			// code is checked only after parseResponse has run on this body.
			this.request.parseResponse(new String(responseBody));
			if (this.request.getResultCode() == ApiRequest.STATUS_SUCCESS) {
		        Intent intent = new Intent();
		        intent.putExtra("Intent_Login_Message", "小星星:欢迎归来，登录赠送10个蜂蜜给您!");
		        intent.setAction("com.example.childstory.bookshop.Login");
		        ChildStoryApplication.getInstance().sendBroadcast(intent);
			}
		}
		
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
	}
}
