/*
 * Discard choice of the recording screen's dialog. Recording is stopped before recordDir is
 * removed with deleteFiles(…, true), which clears the folder's contents and the folder itself;
 * only then does the screen finish.
 */
package com.jalrarex.childstory.bookshop.activity;

import android.content.DialogInterface;

import com.jalrarex.childstory.bookshop.net.FileUtils;

/**
 * Stops recording, deletes this session's folder and closes the screen.
 */
class DiscardSaveListener implements DialogInterface.OnClickListener {
	final BookReadRecActivity activity;

	DiscardSaveListener(BookReadRecActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.stopRecording();
		FileUtils.deleteFiles(activity.recordDir, true);
		activity.finish();
	}
}
