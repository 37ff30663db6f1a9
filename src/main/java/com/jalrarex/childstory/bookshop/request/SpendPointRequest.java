/*
 * Reports spending points on a book with command 5, sending SpendPoint and BooksID. The reply body
 * is ignored, and the new point totals arrive through the common head fields.
 */
package com.jalrarex.childstory.bookshop.request;

import android.content.Context;

import org.json.JSONException;

public class SpendPointRequest extends ApiRequest {

	private int spendPoint;
	private int booksId;

	public SpendPointRequest(Context context, int booksId, int spendPoint) {
		super(ApiRequest.COMMAND_5, context);
		this.spendPoint = spendPoint;
		this.booksId = booksId;
	}

	@Override
	public void parseBody(String response) throws Exception {
	}

	@Override
	public void buildPayload() {
		try {
			json.put("SpendPoint", spendPoint);
			json.put("BooksID", booksId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		payload = json.toString();
	}
}
