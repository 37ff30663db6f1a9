/*
 * Next button of BookReadNavAcitvity. It opens BookReadNormalActivity for the same bookId, then
 * finishes the navigation screen so it is not left in the back stack.
 */
package com.jalrarex.childstory.bookshop.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Starts reading the book and closes the navigation screen.
 */
class NavNextClickListener implements OnClickListener {
	final BookReadNavAcitvity activity;

	NavNextClickListener(BookReadNavAcitvity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		BookReadNormalActivity.start(activity, activity.bookId);
		activity.finish();
	}
}
