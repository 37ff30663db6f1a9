/*
 * Home button handler for BookReadOnlineActivity. It calls stopAudio before finish, so the page
 * sound is ended while the screen is still live.
 */
package com.jalrarex.childstory.bookshop.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Stops the page's audio and leaves the reader.
 */
class OnlineHomeClickListener implements OnClickListener {
	final BookReadOnlineActivity activity;

	OnlineHomeClickListener(BookReadOnlineActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.stopAudio();
		activity.finish();
	}
}
