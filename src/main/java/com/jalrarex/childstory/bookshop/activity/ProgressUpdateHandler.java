/*
 * Main-thread receiver of BookOnlineCacheActivity's progress messages, for example the 0 that
 * LoadCoverRunnable sends after loading the cover.
 */
package com.jalrarex.childstory.bookshop.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import java.io.File;

/**
 * Message 0: the book is ready, so the cover shows, its title sound plays and play is enabled.
 * Message 1: caching failed, so the flipper shows its failure bar (second child).
 */
class ProgressUpdateHandler extends Handler {
	final BookOnlineCacheActivity activity;

	ProgressUpdateHandler(BookOnlineCacheActivity activity) {
		// Bound to the main looper, so messages sent from worker threads are handled on the UI
		// thread, where views may be changed.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			// after the cache task the cover has not been loaded yet
			if (activity.coverBitmap == null) {
				activity.loadCoverBitmap();
			}
			activity.viewFlipper.setVisibility(View.GONE);
			activity.coverView.setImageBitmap(activity.coverBitmap.get());
			String audioFileName = activity.getAudioFileName();
			if (audioFileName != null) {
				// The title sound is a file inside the product's directory; when there is no audio
				// file name, the cover is shown without sound.
				activity.playFile(activity.product.directory + File.separator + audioFileName);
			}
			activity.playButton.setEnabled(true);
		} else if (msg.what == 1) {
			// Child 1 is the failure bar; RetryClickListener switches back to child 0 before
			// restarting the task.
			activity.viewFlipper.setDisplayedChild(1);
		}
	}
}
