/*
 * Displays the aboutus layout and routes every tap on its root frame to a CloseClickListener bound
 * to this activity; the static start method launches it from any Context with an explicit intent.
 */
package com.jalrarex.childstory.bookshop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalrarex.childstory.bookshop.R;

public class AboutUsActivity extends ParentActivity {

	public static void start(Context context) {
		final Intent starter = new Intent(context,AboutUsActivity.class);
		context.startActivity(starter);
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.setupWindow(savedInstanceState, true);
		setContentView(R.layout.aboutus);
		this.initViews();
	}

	private void initViews() {
		this.findViewById(R.id.flAboutUs).setOnClickListener(new CloseClickListener(this));
	}
	
}
