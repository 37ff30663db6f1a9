/*
 * Download button of the book info screen. It sends the purchase request only and leaves starting
 * the download to the reply handler.
 */
package com.jalrarex.childstory.bookshop.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Buys the book with points; the reply starts its download.
 */
class DownloadClickListener implements OnClickListener {
	final BookshopBookInfoActivity activity;

	DownloadClickListener(BookshopBookInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.requestBuyBook();
	}
}
