/*
 * Shows the book navigation screen for the book id passed through launch, plays the raw intro
 * sound on creation, and wires its background image and buttons to next, previous and home
 * listeners.
 */
package com.jalrarex.childstory.bookshop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.jalrarex.childstory.bookshop.R;

public class BookReadNavAcitvity extends ParentActivity {

	int bookId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.setupWindow(savedInstanceState, true);
		setContentView(R.layout.booknavigation);

		// The id defaults to 0 when the extra is missing, as happens when the activity is started
		// other than through launch.
		bookId = getIntent().getIntExtra("BooksID", 0);

		initButtons();

		playResource(R.raw.intro);
	}

	/**
	 * @Title: launch
	 * @Description: 启动
	 */
	public static void launch(Context context, int bookId) {
		Intent intent = new Intent(context, BookReadNavAcitvity.class);
		intent.putExtra("BooksID", bookId);
		context.startActivity(intent);
	}
	
	/**
	 * @Title: initButtons
	 * @Description: 初始化按钮
	 */
	private void initButtons() {
		ImageButton ib_home = (ImageButton) findViewById(R.id.btHome);
		ImageButton ib_next = (ImageButton) findViewById(R.id.btNext);
		ImageButton ib_pre = (ImageButton) findViewById(R.id.btPre);
		ImageView iv_background = (ImageView) findViewById(R.id.ivNav);

		// The background image and the next button share the same listener type, so tapping either
		// one gets the same handling.
		iv_background.setOnClickListener(new NavNextClickListener(this));
		ib_home.setOnClickListener(new HomeClickListener(this));
		ib_next.setOnClickListener(new NavNextClickListener(this));
		ib_pre.setOnClickListener(new NavPreviousClickListener(this));
	}
}
