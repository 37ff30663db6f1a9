/*
 * Previous-page button handler for BookRecPlayActivity. It delegates entirely to goPrevious and
 * leaves any audio or page state to that method.
 */
package com.jalrarex.childstory.bookshop.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Turns to the previous page.
 */
class BookRecPreClickListener implements OnClickListener {
	final BookRecPlayActivity activity;

	BookRecPreClickListener(BookRecPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.goPrevious();
	}
}
