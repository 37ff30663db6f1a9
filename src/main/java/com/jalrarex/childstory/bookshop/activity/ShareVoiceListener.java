/*
 * Share button for one saved recording in BookRecListActivity. shareVoice must run first, so that
 * the share service already holds this record's content when openShare is called with false.
 */
package com.jalrarex.childstory.bookshop.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.jalrarex.childstory.bookshop.model.BookRecord;

/**
 * Sets one saved recording as the share content and opens the share service.
 */
class ShareVoiceListener implements OnClickListener {
	final BookRecListActivity activity;
	private final BookRecord record;

	ShareVoiceListener(BookRecListActivity activity, BookRecord record) {
		this.activity = activity;
		this.record = record;
	}

	@Override
	public void onClick(View v) {
		activity.shareVoice(record);
		activity.shareService.openShare(activity, false);
	}
}
