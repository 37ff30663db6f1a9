/*
 * Next-page button handler for BookRecPlayActivity. It delegates entirely to goNext, the same call
 * the completion listener makes in play model 1.
 */
package com.jalrarex.childstory.bookshop.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Turns to the next page.
 */
class BookRecNextClickListener implements OnClickListener {
	final BookRecPlayActivity activity;

	BookRecNextClickListener(BookRecPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.goNext();
	}
}
