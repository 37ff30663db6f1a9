/*
 * Fetches a message for a book with command 15, sending its BooksID. parseBody stores the reply's
 * Title, Content and Info strings.
 */
package com.jalrarex.childstory.bookshop.request;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageRequest extends ApiRequest {

	private int booksId;
	/**
	 * These public fields stay null until parseBody succeeds. They are also readable through the
	 * getters.
	 */
	public String title;
	public String content;
	public String info;

	public MessageRequest(Context context, int booksId) {
		super(ApiRequest.COMMAND_15, context);
		this.booksId = booksId;
	}

	@Override
	public void parseBody(String response) throws Exception {
		JSONObject json = new JSONObject(response);
		title = json.getString("Title");
		content = json.getString("Content");
		info = json.getString("Info");
	}

	@Override
	public void buildPayload() {
		try {
			json.put("BooksID", booksId);	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		payload = json.toString();
	}
	
	public String getInfo() {
		return info;
	}
	
	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
