/*
 * Login request sent on COMMAND_1 with a phone and password. buildPayload fills the inherited json
 * with Phone and Password and stores its text as payload. parseBody runs on the reply and, on
 * success, saves the returned UserID with the same phone and password through UserInfo.
 */
package com.jalrarex.childstory.bookshop.request;

import android.content.Context;

import com.jalrarex.childstory.bookshop.user.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest extends ApiRequest {

	private String phone;
	private String password;

	public LoginRequest(Context context, String phone, String password) {
		super(ApiRequest.COMMAND_1, context);
		this.phone = phone;
		this.password = password;
	}

	@Override
	public void parseBody(String response) throws Exception {
		if (resultCode != STATUS_SUCCESS) {
			// a refusal carries no user
			return;
		}
		JSONObject json = new JSONObject(response);
		// getString throws JSONException if UserID is missing, so parseBody ends with that
		// exception and nothing is saved.
		String userId = json.getString("UserID");
		UserInfo.saveLogin(context, userId, phone, password);
	}

	@Override
	public void buildPayload() {
		try {
			json.put("Phone", phone);
			json.put("Password", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// payload is set even after a caught put failure, and then holds only the fields added
		// before it.
		payload = json.toString();
	}
}
