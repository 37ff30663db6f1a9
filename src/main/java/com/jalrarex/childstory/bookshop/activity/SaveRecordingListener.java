/*
 * Save choice of the recording screen's dialog. It stops recording, stores recordDir as a new
 * record of the book through the app-wide VoiceRecordManager, then replaces this screen with
 * BookRecListActivity for the same book.
 */
package com.jalrarex.childstory.bookshop.activity;

import android.content.DialogInterface;

import com.jalrarex.childstory.bookshop.ChildStoryApplication;
import com.jalrarex.childstory.bookshop.net.FileUtils;

/**
 * Saves the session's recordings as a record of the book and opens the book's record list.
 */
class SaveRecordingListener implements DialogInterface.OnClickListener {
	final BookReadRecActivity activity;

	SaveRecordingListener(BookReadRecActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.stopRecording();
		// The title joins the book title and getDateTime with a space, so repeated saves of one
		// book differ by their save time.
		String title = activity.book.title + " " + FileUtils.getDateTime();
		ChildStoryApplication.getInstance().getVoiceRecordManager().addRecord(activity.bookId,
				activity.recordDir, title, 0, title, activity.book.title, "", 1, 0);
		BookRecListActivity.launch(activity, activity.bookId);
		activity.finish();
	}
}
