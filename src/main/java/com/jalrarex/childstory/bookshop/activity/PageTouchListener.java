/*
 * Forwards every touch on the recording screen's page to its gestureDetector. The detector's
 * return value becomes the touch result, so when it returns false the view's own handling still
 * runs.
 */
package com.jalrarex.childstory.bookshop.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

/**
 * Hands touches on the page to the screen's gesture detector.
 */
class PageTouchListener implements OnTouchListener {
	final BookReadRecActivity activity;

	PageTouchListener(BookReadRecActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return activity.gestureDetector.onTouchEvent(event);
	}
}
