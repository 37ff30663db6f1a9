/*
 * Shows a small action popup under a book view for one Product and carries out the action the user
 * picks. The owner calls setProductAndAdapter and then showAnchoredTo. onClick dismisses the popup
 * and then branches on the clicked button's id. Opening starts BookCoverActivity only for a
 * product in STATE_FINISHED and otherwise shows a toast. Deleting goes through
 * ChildStoryApplication's managers and then refreshes the adapter.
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
import android.widget.Toast;

import com.jalrarex.childstory.bookshop.ChildStoryApplication;
import com.jalrarex.childstory.bookshop.R;
import com.jalrarex.childstory.bookshop.activity.BookCoverActivity;
import com.jalrarex.childstory.bookshop.model.Product;

public class BookItemPopup extends PopupWindow implements OnClickListener{

	/**
	 * Kept for starting BookCoverActivity and showing the toast from onClick.
	 */
	private Context context;
	/**
	 * Reused buffer for getLocationOnScreen, so each show fills the same two-element array instead
	 * of allocating one.
	 */
	private final int[] location = new int[2];
	private Rect anchorRect = new Rect();
	/**
	 * Set only by setProductAndAdapter; while it is null, a tap on the open or delete button
	 * throws NullPointerException in onClick.
	 */
	private Product product;
	private BaseAdapter adapter;
	
	public BookItemPopup(Context context) {
		this(context, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}
	
	public BookItemPopup(Context context, int width, int height) {
		super(context);
		this.context = context;
		setFocusable(true);
		setTouchable(true);
		// Focusable plus outside-touchable lets the popup take the back key and close when the
		// user taps outside it.
		setOutsideTouchable(true);
		// The width comes from the local_books_popup dimension, the same value showAnchoredTo uses
		// to centre the popup, so the two stay in step.
		setWidth(context.getResources().getDimensionPixelSize(R.dimen.local_books_popup));
		setHeight(height);
		// PopupWindow closes on outside touches and the back key only when it has a background
		// drawable, so an empty BitmapDrawable is supplied.
		setBackgroundDrawable(new BitmapDrawable());
		// Inflated without a parent, so the root's own layout attributes are not applied; the
		// window sizes set above govern the popup.
		setContentView(LayoutInflater.from(context).inflate(R.layout.local_books_popup, null));
		// Must run after setContentView, because the buttons are looked up through
		// getContentView().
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
		// The x offset centres the popup under the anchor: an anchor 300 px wide and a popup 200
		// px wide give (300 - 200) / 2 = 50. A wider popup gets a negative offset and overhangs
		// both sides, and integer division drops an odd pixel.
		showAsDropDown(anchor, (anchor.getWidth() - width)/2, 0);
	}

	@Override
	public void onClick(View v) {
		// Dismissed before any action, so the popup is already gone when a new activity starts or
		// the list changes.
		dismiss();
		switch (v.getId()) {
		case R.id.btOpen:
			// Only STATE_FINISHED opens the book; every other status falls through to the toast.
			if (product.status == Product.STATE_FINISHED){
				BookCoverActivity.start(context, product.id);
			}else
				Toast.makeText(context, "书籍还未下载完成，暂时还不能阅读!", Toast.LENGTH_SHORT).show();
			break;
		case R.id.btDel:
			// The order is: cancel any download of the product, drop the voice records stored
			// under its id, remove the product, and then notify the adapter so the list is redrawn
			// without it.
			ChildStoryApplication.getInstance().getDownloadManager().cancelTask(product);
			ChildStoryApplication.getInstance().getVoiceRecordManager().removeRecordById(product.id);
			ChildStoryApplication.getInstance().getProductManager().removeProduct(product);
			adapter.notifyDataSetChanged();
			break;
		}
	}

	/**
	 * Call this before showing the popup; calling it again points the same popup at another item
	 * and adapter.
	 */
	public void setProductAndAdapter(Product product,
			BaseAdapter adapter) {
		this.product = product;
		this.adapter = adapter;
	}
	
}
