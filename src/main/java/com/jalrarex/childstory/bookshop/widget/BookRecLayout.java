/*
 * Shows a locally recorded book as a cover tile. The cover is decoded synchronously on the calling
 * thread from the matching product's directory, with the default book image as fallback. bind
 * stores the record and anchor, gives the popup the record and adapter, and wires a click
 * listener. A long press, caught by a GestureDetector fed from onTouchEvent, opens a
 * LocalBookPopup2 anchored to the bound view.
 */
package com.jalrarex.childstory.bookshop.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalrarex.childstory.bookshop.ChildStoryApplication;
import com.jalrarex.childstory.bookshop.R;
import com.jalrarex.childstory.bookshop.model.BookRecord;
import com.jalrarex.childstory.bookshop.model.Product;

import java.io.File;

public class BookRecLayout extends RelativeLayout implements GestureDetector.OnGestureListener {
	Context    context;
	private ImageView     coverImage;
	private View          anchorView;
	/**
	 * Package-private, so other classes in this package can read it without going through getBook.
	 */
	BookRecord            book;
	private LocalBookPopup2 menuPopup; 
	private GestureDetector gestureDetector;
	private int           defaultCoverRes = R.drawable.ic_bookimg_default;

	public BookRecLayout(Context context) {
		super(context);
		init(context);
	}

	public BookRecLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(getContext()).inflate(
				R.layout.local_books_layout, this);
		menuPopup = new LocalBookPopup2(getContext(),
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		gestureDetector = new GestureDetector(getContext(), this);
		coverImage = (ImageView) findViewById(R.id.ivBookCoverImg);
		this.context = context;
	}

	public void bind(BookRecord book, BaseAdapter adapter, View anchor) {
		this.anchorView = anchor;
		this.book = book;
		this.menuPopup.setBookRecordAndAdapter(book, adapter);
		setOnClickListener(new BookRecLayoutClickListener(this));
		loadCover();
	}

	private void loadCover() {
		Product product = ChildStoryApplication.getInstance()
				.getProductManager().findProduct(book.booksId);
		Bitmap oBitmap = null;
		if (product != null) {
			// For example, directory /data/books/5 and iconUrl cover.png give
			// /data/books/5/cover.png.
			String imgPath = product.directory + File.separator + product.iconUrl;
			oBitmap = decodeImage(imgPath);
			if ((oBitmap == null) && (defaultCoverRes != 0))
				oBitmap = BitmapFactory.decodeResource(getResources(), defaultCoverRes);
		}
		// A null bitmap here means the product was missing or both decodes failed; the default
		// resource is then set directly and the case is logged.
		if (oBitmap != null) {
			this.coverImage.setImageBitmap(oBitmap);
		} else {
			this.coverImage.setImageResource(defaultCoverRes);
			Log.i("ChildBookShop", "setDownloadButtonImage coverBitmap is null");
		}
	}
	
	private Bitmap decodeImage(String imgPath){
		Bitmap bmpImage;
		try {
			// Any exception from decoding becomes null, so callers treat a thrown error and an
			// unreadable file alike.
			bmpImage = BitmapFactory.decodeFile(imgPath);
		} catch (final Exception e) {
			bmpImage = null;
		}
		return bmpImage;
	}

	public BookRecord getBook() {
		return book;
	}

	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Feeding the detector while still returning the superclass result keeps normal clicks
		// working alongside long presses.
		this.gestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		this.menuPopup.showAnchoredTo(anchorView);
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
