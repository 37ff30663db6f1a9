/*
 * Count-down step for the recording screen. Each run lowers remainingSeconds by one before
 * redrawing; starting at 3, the third run shows 0 and stops the recording.
 */
package com.jalrarex.childstory.bookshop.activity;

/**
 * Counts the page's recording time down by one second and stops the recording at 0.
 */
class TimerRunnable implements Runnable {
	final BookReadRecActivity activity;

	TimerRunnable(BookReadRecActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.remainingSeconds--;
		activity.updateTimerText();
		if (activity.remainingSeconds <= 0) {
			activity.stopRecording();
		}
	}
}
