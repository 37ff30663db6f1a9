/*
 * Response handler for BookshopBookInfoActivity's point-spending purchase. The SpendPointRequest
 * that was sent parses its own reply. On success the book is added through the app-wide
 * ProductManager and queued on the screen's downloadManager; otherwise the request's failure
 * message is shown as a toast.
 */
package com.jalrarex.childstory.bookshop.activity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrarex.childstory.bookshop.ChildStoryApplication;
import com.jalrarex.childstory.bookshop.request.ApiRequest;
import com.jalrarex.childstory.bookshop.request.SpendPointRequest;

import org.apache.http.Header;

/**
 * On a paid purchase adds the book to the user's books and downloads it; else shows why not.
 */
class SpendPointCallback extends AsyncHttpResponseHandler {
	final BookshopBookInfoActivity activity;
	private final SpendPointRequest request;

	SpendPointCallback(BookshopBookInfoActivity activity, SpendPointRequest request) {
		this.activity = activity;
		this.request = request;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		// A status other than 200 does nothing, not even a toast; only a parsed 200 reply reaches
		// either branch.
		if (statusCode == 200) {
			request.parseResponse(new String(responseBody));
			if (request.getResultCode() == ApiRequest.STATUS_SUCCESS) {
				// The product is registered before enqueueDownload, so the product list already
				// holds the book when its download starts.
				ChildStoryApplication.getInstance().getProductManager().addProduct(activity.book);
				activity.downloadManager.enqueueDownload(activity.book);
			} else {
				activity.showToast(request.getFailureMessage());
			}
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
	}
}
