/*
 * Check box handler that writes the app-wide play model. The reader screens' completion listeners
 * read this value whenever a page's audio ends, so a change applies from the current page onward.
 */
package com.jalrarex.childstory.bookshop.activity;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.jalrarex.childstory.bookshop.ChildStoryApplication;

/**
 * Stores the play model of the box: 1 (turn pages by themselves) when checked, else 0.
 */
class ModelCheckedListener implements OnCheckedChangeListener {
	final Activity activity;

	ModelCheckedListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		ChildStoryApplication.getInstance().setPlayModel(isChecked ? 1 : 0);
	}
}
