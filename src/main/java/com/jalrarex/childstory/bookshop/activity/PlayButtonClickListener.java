/*
 * Play button of BookOnlineCacheActivity. It hands the cached product to
 * BookReadOnlineActivity.start, and ProgressUpdateHandler enables the button only once the book is
 * ready.
 */
package com.jalrarex.childstory.bookshop.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Opens the online reader with the cached product.
 */
class PlayButtonClickListener implements OnClickListener {
	final BookOnlineCacheActivity activity;

	PlayButtonClickListener(BookOnlineCacheActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		BookReadOnlineActivity.start(activity, activity.product);
	}
}
