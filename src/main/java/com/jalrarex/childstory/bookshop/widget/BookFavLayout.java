/*
 * Shows one favorite book as a cover tile whose image Universal Image Loader loads asynchronously
 * from the favorite's path. bind must be called before use: it stores the book and the popup's
 * anchor view, gives the popup the book and adapter, and installs the click listener. A long
 * press, detected by a GestureDetector fed from onTouchEvent, opens a LocalBookPopup anchored to
 * the bound view. postRequest sends a book-detail JSON request, and the progress dialog helpers
 * are available to its callback.
 */
package com.jalrarex.childstory.bookshop.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.jalrarex.childstory.bookshop.AppConstants;
import com.jalrarex.childstory.bookshop.R;
import com.jalrarex.childstory.bookshop.model.Favorite;
import com.jalrarex.childstory.bookshop.net.HttpHelper;
import com.jalrarex.childstory.bookshop.request.BookDetailRequest;

public class BookFavLayout extends RelativeLayout implements GestureDetector.OnGestureListener {
	Context context;
	private ImageView coverImage;
	private Favorite book;
	private View anchorView;
	private GestureDetector gestureDetector;
	private LocalBookPopup menuPopup;
	private DisplayImageOptions displayOptions = null;
	private ProgressDialog progressDialog;

	public BookFavLayout(Context context) {
		super(context);
		init(context);
	}

	public BookFavLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		LayoutInflater.from(getContext()).inflate(R.layout.local_books_layout,
				this);
		menuPopup = new LocalBookPopup(getContext(),
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		gestureDetector = new GestureDetector(getContext(), this);
		coverImage = (ImageView) findViewById(R.id.ivBookCoverImg);
		// The default book image stands in while loading, for an empty path and on failure; loaded
		// covers are cached in memory and on disk and fade in over 300 ms.
		this.displayOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_bookimg_default)
		.showImageForEmptyUri(R.drawable.ic_bookimg_default)
		.showImageOnFail(R.drawable.ic_bookimg_default).cacheInMemory(true)
		.cacheOnDisk(true)
		.displayer(new FadeInBitmapDisplayer(300)).build();
	}

	public void bind(Favorite book, BaseAdapter adapter,
			View anchor) {
		this.anchorView = anchor;
		this.book = book;
		this.menuPopup.setBookItemAndAdapter(book, adapter);
		setOnClickListener(new BookFavLayoutClickListener(this));
		loadCover();
	}

	private void loadCover() {
		ImageLoader.getInstance().displayImage(book.path, coverImage,
				this.displayOptions);
	}

	public Favorite getBook() {
		return book;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector's result is ignored and the event still goes to the superclass, so ordinary
		// click handling keeps working alongside long-press detection.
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
		// anchorView stays null until bind has run.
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

	protected void showProgress(String msg) {
		// Each call builds a new non-cancelable, indeterminate dialog on the constructor's
		// context; dismissProgress closes it and clears the field, so calling dismissProgress with
		// no dialog shown does nothing.
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(msg);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	protected void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	final void postRequest() {
		BookDetailRequest request = new BookDetailRequest(context,
				book.id);
		// buildPayload must run before getPayload is read; the callback receives both this layout
		// and the request.
		request.buildPayload();
		HttpHelper.postJson(AppConstants.POST_URL,
				request.getPayload(), new BookFavLoadCallback(this, request));
	}
}
