/*
 * Wraps a DownloadImageButton inflated from the shelf_button layout and decides how a product's
 * cover is shown on it. bind chooses by download status and mode: finished products go to
 * showCompletedCover, and all others go to loadDownloadingCover. Both decode the cover from the
 * product's directory and iconUrl and fall back to the default book image. Each then picks a
 * button method together with an icon or background resource.
 */
package com.jalrarex.childstory.bookshop.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.jalrarex.childstory.bookshop.R;
import com.jalrarex.childstory.bookshop.model.Product;

import java.io.File;

public class CopyOfShelfButton extends LinearLayout {
	public static final int MODE_DEFAULT   = 0;
	public static final int MODE_ALTERNATE = 1;
	private GestureDetector gestureDetector;
	private DownloadImageButton button;
	private Product           book;
	private int mode;
	private int defaultCoverRes = R.drawable.ic_bookimg_default;
	private int finishedCoverRes = R.drawable.bg_shelfbutton_default;
	private int startIconRes = R.drawable.ic_down_start;
	private int pauseIconRes = R.drawable.ic_down_pause;

	public CopyOfShelfButton(Context context) {
		super(context);
		init();
	}

	public CopyOfShelfButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.shelf_button, this);
		button = (DownloadImageButton) findViewById(R.id.btShelfButton);
	}
	
	public void bind(Product book, int mode) {
		this.book = book;
		this.mode = mode;
		if (book.status == Product.STATE_FINISHED)
			showCompletedCover();
		else{
			loadDownloadingCover();
		}
	}
	
	/**
	 * Handlers go to the inner button, not to this layout.
	 */
	public void setClickHandler(OnClickListener listener) {
		this.button.setOnClickListener(listener);
	}
	
	public void setLongClickHandler(OnLongClickListener listener) {
		this.button.setOnLongClickListener(listener);
	}

	public Product getBook() {
		return book;
	}

	private void loadDownloadingCover() {
		Bitmap oBitmap = loadBitmap(book.directory + File.separator + book.iconUrl);
		if ((oBitmap == null) && (defaultCoverRes != 0))
			oBitmap = BitmapFactory.decodeResource(getResources(), defaultCoverRes);
		if (oBitmap != null) {
			// MODE_ALTERNATE takes precedence over the failed state, which uses the pause icon;
			// otherwise the cover is shown with the download progress.
			if (mode == MODE_ALTERNATE){
				this.button.showBitmapOnStandby(oBitmap, startIconRes);
			}
			else if (book.status == Product.STATE_FAILED){
				this.button.showBitmapWithDefaultImage(oBitmap, pauseIconRes);
			}
			else{
				this.button.showBitmap(oBitmap);
				// Progress is stored as a percentage, so 45 becomes 0.45.
				this.button.setProgress(book.progress * 1.0F / 100.0F);
			}
		}
	}
	
	private void showCompletedCover() {
		Bitmap oBitmap = loadBitmap(book.directory + File.separator + book.iconUrl);
		if ((oBitmap == null) && (defaultCoverRes != 0))
			oBitmap = BitmapFactory.decodeResource(getResources(), defaultCoverRes);
		// Nothing is shown if both the cover file and the default resource fail to decode.
		if (oBitmap != null){
			if (mode == MODE_ALTERNATE)
				this.button.showBitmapWithDefaultBackground(oBitmap, startIconRes);
			else
				this.button.showBitmapWithBackgroundResource(oBitmap, finishedCoverRes);
		}
	}
	
	private Bitmap loadBitmap(String imgPath){
		Bitmap bmpImage;
		try {
			// Decoding runs synchronously on the calling thread, and any exception becomes null.
			bmpImage = BitmapFactory.decodeFile(imgPath);
		} catch (final Exception e) {
			bmpImage = null;
		}
		return bmpImage;
	}
}
