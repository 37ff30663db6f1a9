/*
 * Background work for BookOnlineCacheActivity. After loadCoverBitmap returns, it sends message 0
 * to progressHandler, which shows the cover and enables play on the main thread.
 */
package com.jalrarex.childstory.bookshop.activity;

/**
 * Loads the cached book's cover off the UI thread, then tells the handler the book is ready.
 */
class LoadCoverRunnable implements Runnable {
	final BookOnlineCacheActivity activity;

	LoadCoverRunnable(BookOnlineCacheActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadCoverBitmap();
		activity.progressHandler.sendEmptyMessage(0);
	}
}
