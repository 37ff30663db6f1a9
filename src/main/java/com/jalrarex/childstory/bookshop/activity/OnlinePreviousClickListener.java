/*
 * Previous-page button handler for BookReadOnlineActivity. It delegates entirely to
 * turnToPrevious, which owns the page and audio change.
 */
package com.jalrarex.childstory.bookshop.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Turns to the previous page.
 */
class OnlinePreviousClickListener implements OnClickListener {
	final BookReadOnlineActivity activity;

	OnlinePreviousClickListener(BookReadOnlineActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.turnToPrevious();
	}
}
