/*
 * Chronometer ticks arrive about once a second. Each tick only sends empty message 0 to uiHandler
 * and leaves the count-down and its stop check to that handler.
 */
package com.jalrarex.childstory.bookshop.activity;

import android.widget.Chronometer;
import android.widget.Chronometer.OnChronometerTickListener;

/**
 * Each chronometer tick asks the screen's uiHandler to run the count-down.
 */
class TimerTickListener implements OnChronometerTickListener {
	final BookReadRecActivity activity;

	TimerTickListener(BookReadRecActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChronometerTick(Chronometer chronometer) {
		activity.uiHandler.sendEmptyMessage(0);
	}
}
