/*
 * Shows the local_books_popup layout under an anchor view, acting on a BookRecord rather than a
 * Product. The owner calls setBookRecordAndAdapter and then showAnchoredTo. onClick dismisses the
 * popup before branching on the button id. The delete button removes the record through the
 * application's voice record manager and then refreshes the adapter.
 */
package com.jalrarex.childstory.bookshop.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;

import com.jalrarex.childstory.bookshop.ChildStoryApplication;
import com.jalrarex.childstory.bookshop.R;
import com.jalrarex.childstory.bookshop.model.BookRecord;

public class LocalBookPopup2 extends PopupWindow implements OnClickListener{

	private Context context;
	private final int[] location = new int[2];
	private Rect anchorRect = new Rect();
	/**
	 * Set only by setBookRecordAndAdapter; a delete tap before that throws NullPointerException.
	 */
	private BookRecord bookRecord;
	private BaseAdapter adapter;
	
	public LocalBookPopup2(Context context) {
		this(context, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}
	
	public LocalBookPopup2(Context context, int width, int height) {
		super(context);
		this.context = context;
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		// The width comes from the same dimension showAnchoredTo uses for centring, so the offset
		// there matches the real popup width.
		setWidth(context.getResources().getDimensionPixelSize(R.dimen.local_books_popup));
		setHeight(height);
		// A background drawable is needed for outside touches and the back key to close the popup.
		setBackgroundDrawable(new BitmapDrawable());
		setContentView(LayoutInflater.from(context).inflate(R.layout.local_books_popup, null));
		// Must follow setContentView, since the buttons are found through getContentView().
		bindClickListeners();
		setAnimationStyle(android.R.style.Animation_Translucent);
	}

	private void bindClickListeners() {
		getContentView().findViewById(R.id.btOpen).setOnClickListener(this);
		getContentView().findViewById(R.id.btDel).setOnClickListener(this);
		getContentView().findViewById(R.id.btShare).setOnClickListener(this);
	}
	

	public void showAnchoredTo(View anchor) {
		anchor.getLocationOnScreen(location);
		anchorRect.set(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
		int width = anchor.getContext().getResources().getDimensionPixelSize(R.dimen.local_books_popup);
		// Centres the popup on the anchor: an anchor 120 px wide and a popup 180 px wide give (120
		// - 180) / 2 = -30, so the popup starts 30 px left of the anchor.
		showAsDropDown(anchor, (anchor.getWidth() - width)/2, 0);
	}

	@Override
	public void onClick(View v) {
		// Closed first, so the popup is gone before the list it sits over changes.
		dismiss();
		switch (v.getId()) {
		case R.id.btDel:
			// The record is removed before notifyDataSetChanged so that the adapter rebinds
			// without it.
			ChildStoryApplication.getInstance().getVoiceRecordManager().removeRecord(bookRecord);
			adapter.notifyDataSetChanged();
			break;
		}
	}

	/**
	 * Call this before showing the popup; a later call points it at another record and adapter.
	 */
	public void setBookRecordAndAdapter(BookRecord bookRecord,
			BaseAdapter adapter) {
		this.bookRecord = bookRecord;
		this.adapter = adapter;
	}
	
}
