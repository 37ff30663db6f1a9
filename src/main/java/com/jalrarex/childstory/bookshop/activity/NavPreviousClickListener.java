/*
 * Previous button of BookReadNavAcitvity. It opens BookCoverActivity for the same bookId, then
 * finishes the navigation screen so it is not left in the back stack.
 */
package com.jalrarex.childstory.bookshop.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Opens the book's cover and closes the navigation screen.
 */
class NavPreviousClickListener implements OnClickListener {
	final BookReadNavAcitvity activity;

	NavPreviousClickListener(BookReadNavAcitvity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		BookCoverActivity.start(activity, activity.bookId);
		activity.finish();
	}
}
