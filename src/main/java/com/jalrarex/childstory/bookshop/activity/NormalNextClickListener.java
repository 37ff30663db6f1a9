/*
 * Next-page button handler for BookReadNormalActivity. It calls turnToNext, the same call the
 * completion listener makes in play model 1.
 */
package com.jalrarex.childstory.bookshop.activity;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Turns to the next page.
 */
class NormalNextClickListener implements OnClickListener {
	final BookReadNormalActivity activity;

	NormalNextClickListener(BookReadNormalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.turnToNext();
	}
}
