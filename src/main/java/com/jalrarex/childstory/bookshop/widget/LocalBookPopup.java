/*
 * A popup with open, delete and share buttons for a favourite book, sized from a dimension
 * resource and shown centred under an anchor view. setBookItemAndAdapter must run before a click,
 * because delete removes that favourite through the application's favorite manager and then
 * refreshes the given adapter. Every button click dismisses the popup first, and only delete does
 * more.
 */
package com.jalrarex.childstory.bookshop.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;

import com.jalrarex.childstory.bookshop.ChildStoryApplication;
import com.jalrarex.childstory.bookshop.R;

public class LocalBookPopup extends PopupWindow  implements View.OnClickListener{
	private com.jalrarex.childstory.bookshop.model.Favorite bookItem;
	private BaseAdapter adapter;
	private Rect anchorRect = new Rect();
	private final int[] location = new int[2];
	private Context context;
	
	public LocalBookPopup(Context context, int width, int height) {
		super(context);
		this.context=context;
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		// The width comes from the dimension resource and the width argument is not used; the
		// height argument is applied.
		setWidth(this.context.getResources().getDimensionPixelSize(R.dimen.local_books_popup));
		setHeight(height);

		// The popup has a background set, and together with focus and outside touch this lets a
		// touch outside close it.
		setBackgroundDrawable(new BitmapDrawable());
		setContentView(LayoutInflater.from(this.context).inflate(R.layout.local_books_popup, null));
		bindClickListeners();

		setAnimationStyle(android.R.style.Animation_Translucent);
	}
	
	public LocalBookPopup(Context context) {
		this(context, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}
	
	private void bindClickListeners() {
		View contentView = getContentView();
		contentView.findViewById(R.id.btOpen).setOnClickListener(this);
		contentView.findViewById(R.id.btDel).setOnClickListener(this);
		contentView.findViewById(R.id.btShare).setOnClickListener(this);
	}
	
	/**
	 * Centres the popup under the view with x offset (anchor width - popup width) / 2, so 300 and
	 * 200 give 50; anchorRect records the anchor's screen bounds.
	 */
	public void showAnchoredTo(View view) {
		view.getLocationOnScreen(location);
		anchorRect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
		showAsDropDown(view, (view.getWidth()-view.getContext().getResources().getDimensionPixelSize(R.dimen.local_books_popup))/2, 0);
	}
	
	@Override
	public void onClick(View v) {
		dismiss();
		switch (v.getId()) {
		case R.id.btDel:
			ChildStoryApplication.getInstance().getFavoriteManager().removeFavorite(bookItem);
			adapter.notifyDataSetChanged();
			break;
		}
	}
	
    public void setBookItemAndAdapter(com.jalrarex.childstory.bookshop.model.Favorite favorite,BaseAdapter adapter) {
    	this.bookItem=favorite;
    	this.adapter=adapter;
    }

}
