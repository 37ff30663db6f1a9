/*
 * Free-read button of the book info screen. It passes the current book to
 * BookOnlineCacheActivity.launch and, unlike the cover-screen handlers, does not finish this
 * screen.
 */
package com.jalrarex.childstory.bookshop.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Opens the book's free sample online.
 */
class FreeReadClickListener implements OnClickListener {
	final BookshopBookInfoActivity activity;

	FreeReadClickListener(BookshopBookInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		BookOnlineCacheActivity.launch(activity, activity.book);
	}
}
