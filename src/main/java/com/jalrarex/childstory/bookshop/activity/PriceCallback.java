/*
 * Response handler for the book info screen's price request. The PriceRequest object that was sent
 * also parses the reply body; a successful result writes the price into the book's info and into
 * the tvBookPoint label.
 */
package com.jalrarex.childstory.bookshop.activity;

import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrarex.childstory.bookshop.R;
import com.jalrarex.childstory.bookshop.request.ApiRequest;
import com.jalrarex.childstory.bookshop.request.PriceRequest;

import org.apache.http.Header;

/**
 * Shows the price the server gives for the book and keeps it for the purchase.
 */
class PriceCallback extends AsyncHttpResponseHandler {
	final BookshopBookInfoActivity activity;
	private final PriceRequest request;

	PriceCallback(BookshopBookInfoActivity activity, PriceRequest request) {
		this.activity = activity;
		this.request = request;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		// Only a 200 reply with a success result code changes anything; other replies, and
		// failures, leave the earlier price and label as they were.
		if (statusCode == 200) {
			request.parseResponse(new String(responseBody));
			if (request.getResultCode() == ApiRequest.STATUS_SUCCESS) {
				int price = request.getPrice();
				// A price of 0 shows a fixed text label instead of a digit; any other value, such
				// as 30, is shown as "30".
				activity.book.getInfo().price = price;
				((TextView) activity.findViewById(R.id.tvBookPoint))
						.setText(price == 0 ? "免费" : "" + price);
			}
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
	}
}
