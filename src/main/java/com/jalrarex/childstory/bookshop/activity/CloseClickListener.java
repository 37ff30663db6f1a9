/*
 * One listener type serves both a View click and a dialog button. Either path just finishes the
 * held Activity, and the dialog's which argument is ignored, so any button it is attached to
 * closes the screen.
 */
package com.jalrarex.childstory.bookshop.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Closes its screen, from a button or from a dialog's button.
 */
class CloseClickListener implements OnClickListener, DialogInterface.OnClickListener {
	final Activity activity;

	CloseClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
