/*
 * Retry button on the cache screen's failure bar. It flips the flipper back to child 0, the
 * loading view, before startCacheTask, so progress is visible again while the task runs.
 */
package com.jalrarex.childstory.bookshop.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Shows the loading view again and restarts the cache task, which resumes where it stopped.
 */
class RetryClickListener implements OnClickListener {
	final BookOnlineCacheActivity activity;

	RetryClickListener(BookOnlineCacheActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.viewFlipper.setDisplayedChild(0);
		activity.startCacheTask();
	}
}
