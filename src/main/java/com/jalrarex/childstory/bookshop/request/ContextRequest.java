/*
 * Sends a piece of text under the "Context" key with command 3. The reply body is ignored, and
 * only the common head processing in parseResponse applies.
 */
package com.jalrarex.childstory.bookshop.request;

import android.content.Context;

import org.json.JSONException;

public class ContextRequest extends ApiRequest {

	private String contextText;

	public ContextRequest(Context context,String contextText) {
		super(ApiRequest.COMMAND_3, context);
		this.contextText = contextText;
	}

	@Override
	public void parseBody(String response) {
	}

	@Override
	public void buildPayload() {
		try {
			json.put("Context", contextText);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		payload = json.toString();
	}
}
