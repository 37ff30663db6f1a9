/*
 * Reports a count event for a book with command 12. The event is identified by count_type and
 * BooksID.
 */
package com.jalrarex.childstory.bookshop.request;

import android.content.Context;

import com.jalrarex.childstory.bookshop.AppConstants;
import com.jalrarex.childstory.bookshop.net.HttpHelper;

import org.json.JSONException;

public class StatisticsRequest extends ApiRequest {

	public static final int COUNT_TYPE_1 = 1;
	public static final int COUNT_TYPE_2 = 2;
	
	private int booksId;
	private int countType;
	
	public StatisticsRequest (Context context, int booksId, int countType) {
		super(ApiRequest.COMMAND_12, context);
		this.booksId = booksId;
		this.countType = countType;
	}
	@Override
	public void parseBody(String response) throws Exception {
	}

	@Override
	public void buildPayload() {
		try {
			json.put("count_type", countType);
			json.put("BooksID", booksId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		payload = json.toString();
	}
	
	/**
	 * Builds and posts the request in one step and does not wait for the reply. The handler does
	 * nothing, so parseResponse never runs and resultCode stays STATUS_NOT_REQUESTED.
	 * addDisplayInfo is not called, so only the common fields and these two keys are sent.
	 */
	public static void sendCount(Context context, int booksId, int countType) {
		StatisticsRequest request = new StatisticsRequest(context, booksId, countType);
		request.buildPayload();
		HttpHelper.postJson(AppConstants.POST_URL, request.getPayload(), new RequestCallback());
	}
}
