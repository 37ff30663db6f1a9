/*
 * Shared home handler for any Activity. start uses CLEAR_TOP and SINGLE_TOP, so an existing list
 * screen is brought forward instead of a new copy being stacked; then the caller finishes.
 */
package com.jalrarex.childstory.bookshop.activity;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Goes back to the local books list and closes its screen.
 */
class HomeClickListener implements OnClickListener {
	final Activity activity;

	HomeClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		LocalBooksListActivity.start(activity);
		activity.finish();
	}
}
