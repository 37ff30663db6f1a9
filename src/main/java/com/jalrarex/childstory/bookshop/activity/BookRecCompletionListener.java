/*
 * Registered as the MediaPlayer completion callback of a BookRecPlayActivity. The play model is
 * read again at every completion, so changing it while a page plays takes effect when that page's
 * audio ends.
 */
package com.jalrarex.childstory.bookshop.activity;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;

import com.jalrarex.childstory.bookshop.ChildStoryApplication;

/**
 * When the page's audio ends, turns to the next page if the play model is 1.
 */
class BookRecCompletionListener implements OnCompletionListener {
	final BookRecPlayActivity activity;

	BookRecCompletionListener(BookRecPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (ChildStoryApplication.getInstance().getPlayModel() == 1) {
			activity.goNext();
		}
	}
}
