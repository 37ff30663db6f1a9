/*
 * One instance is made for each saved recording in BookRecListActivity's list. The BookRecord is
 * fixed at construction, and a click opens BookRecPlayActivity with that record's booksId and id.
 */
package com.jalrarex.childstory.bookshop.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.jalrarex.childstory.bookshop.model.BookRecord;

/**
 * Plays one saved recording of the book.
 */
class PlayVoiceListener implements OnClickListener {
	final BookRecListActivity activity;
	private final BookRecord record;

	PlayVoiceListener(BookRecListActivity activity, BookRecord record) {
		this.activity = activity;
		this.record = record;
	}

	@Override
	public void onClick(View v) {
		BookRecPlayActivity.start(activity, record.booksId, record.id);
	}
}
