/*
 * Asks for one book's price with command 21 by sending its BooksID. parseBody stores the reply's
 * Price, which getPrice reports as 0 before a successful parse.
 */
package com.jalrarex.childstory.bookshop.request;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class PriceRequest extends ApiRequest {

	private int booksId;
	private int price;
	
	public PriceRequest(Context context, int booksId) {
		super(ApiRequest.COMMAND_21, context);
		this.booksId = booksId;
	}

	@Override
	public void parseBody(String response) throws Exception {
		JSONObject json = new JSONObject(response);
		price = json.getInt("Price");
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
	
	public int getPrice() {
		return price;
	}
}
