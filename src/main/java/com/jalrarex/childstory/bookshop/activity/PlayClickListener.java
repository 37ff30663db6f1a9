/*
 * Play button of BookCoverActivity. It starts BookReadNormalActivity for the same bookId and
 * finishes the cover screen, so the reader replaces the cover instead of stacking above it.
 */
package com.jalrarex.childstory.bookshop.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Opens the reader for the cover's book; the reader comes back to the cover after the last page.
 */
class PlayClickListener implements OnClickListener {
	final BookCoverActivity activity;

	PlayClickListener(BookCoverActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		BookReadNormalActivity.start(activity, activity.bookId);
		activity.finish();
	}
}
