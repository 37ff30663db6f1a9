/*
 * Error callback for a BookRecPlayActivity's MediaPlayer. Returning true tells MediaPlayer the
 * error is handled, so the completion callback is not also invoked and the page does not advance.
 */
package com.jalrarex.childstory.bookshop.activity;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;

/**
 * Stops the page's audio when the player fails.
 */
class BookRecErrorListener implements OnErrorListener {
	final BookRecPlayActivity activity;

	BookRecErrorListener(BookRecPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		activity.stopAudio();
		return true;
	}
}
