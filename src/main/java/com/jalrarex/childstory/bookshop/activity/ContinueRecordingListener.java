/*
 * Dialog button handler for BookReadRecActivity that only dismisses the dialog. It touches no
 * recording state, unlike the save and discard handlers beside it.
 */
package com.jalrarex.childstory.bookshop.activity;

import android.content.DialogInterface;

/**
 * Leaves the story screen as it is: the dialog goes and the recording goes on.
 */
class ContinueRecordingListener implements DialogInterface.OnClickListener {
	final BookReadRecActivity activity;

	ContinueRecordingListener(BookReadRecActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
