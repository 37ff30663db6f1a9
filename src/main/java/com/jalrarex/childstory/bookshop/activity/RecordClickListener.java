/*
 * Record button of BookCoverActivity. It launches BookReadRecActivity for the same bookId and
 * finishes the cover, so recording replaces the cover screen.
 */
package com.jalrarex.childstory.bookshop.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Opens the recording screen for the cover's book.
 */
class RecordClickListener implements OnClickListener {
	final BookCoverActivity activity;

	RecordClickListener(BookCoverActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		BookReadRecActivity.launch(activity, activity.bookId);
		activity.finish();
	}
}
