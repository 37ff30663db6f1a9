/*
 * A tile for locally stored books that inflates a cover image, a status icon and a round progress
 * bar. bind attaches a Product, the adapter to refresh and the view the popup anchors to, then
 * loads the cover from the book's directory and icon name, falling back to a bundled default. The
 * book status decides whether the tile shows the finished cover, a failed marker or the progress
 * bar. A tap goes to LocalBookClickListener, and a long press, detected by feeding touches to a
 * GestureDetector, opens a BookItemPopup given the same book and adapter.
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

import com.jalrarex.childstory.bookshop.R;
import com.jalrarex.childstory.bookshop.model.Product;

import java.io.File;

public class LocalBookLayout extends RelativeLayout implements GestureDetector.OnGestureListener {
	    Context context;
	    private ImageView coverView;
	    private ImageView statusView;
	    com.jalrarex.childstory.bookshop.model.Product book;
	    private GestureDetector gestureDetector;
	    private BookItemPopup popupMenu;
	    /**
	     * Set in bind; the popup is anchored to this view rather than to the tile itself.
	     */
	    private View anchorView;
	    private MyRoundProgressBar progressBar;
	    /**
	     * Fallback cover used when the file cannot be decoded; the check against 0 lets a zero
	     * value switch the fallback off.
	     */
	    private int defaultCoverRes=R.drawable.ic_bookimg_default;
	   
	    private void initView(Context context) {
	        this.context=context;
	        LayoutInflater.from(getContext()).inflate(R.layout.local_books_layout, this);
	        popupMenu=new BookItemPopup(getContext(),RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
	        gestureDetector = new GestureDetector(this.getContext(), this); 
	        coverView=(ImageView)findViewById(R.id.ivBookCoverImg);
	        statusView=(ImageView)findViewById(R.id.ivBookCoverStatus);
	        progressBar=(MyRoundProgressBar)findViewById(R.id.pbProgress);
	    }

	    public LocalBookLayout(Context context) {
	        super(context);
	        initView(context);
	    }

	    public LocalBookLayout(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        initView(context);
	    }

	    /**
	     * Call before the tile is shown; each call installs a new LocalBookClickListener and
	     * reloads the cover from disk, so a recycled tile can be rebound.
	     */
	    public void bind(com.jalrarex.childstory.bookshop.model.Product book, BaseAdapter adapter,View anchorView) {
	        this.anchorView=anchorView;
	    	this.book = book;
	        popupMenu.setProductAndAdapter(book,adapter);
	        this.setOnClickListener(new LocalBookClickListener(this));
	        refreshCover();
	    }
	    
	    private void refreshCover(){
	    	// Only STATE_FINISHED shows the completed cover; every other status, failure included,
	    	// goes through showDownloadingCover.
	    	if(book.status==Product.STATE_FINISHED){
	    		showCompletedCover();
	    	}else{
	    		showDownloadingCover();
	    	}
	    }
	   
	    public com.jalrarex.childstory.bookshop.model.Product getBook() {
	        return book;
	    }
	    
	    private void showDownloadingCover(){
	    	// The path is directory, separator and icon name; a missing or undecodable file gives
	    	// null, and the default resource is used instead.
	    	Bitmap coverBitmap=loadBitmap(book.directory+File.separator+book.iconUrl);
	    	if(coverBitmap==null&&defaultCoverRes!=0){
	    		coverBitmap=BitmapFactory.decodeResource(getResources(),defaultCoverRes);
	    	}
	    	if(coverBitmap!=null){
	    		// Failed downloads show the status icon and hide the bar; other unfinished states
	    		// hide the icon and show the bar with the book's progress.
	    		if(book.status==Product.STATE_FAILED){
		    		coverView.setImageBitmap(coverBitmap);
		    		statusView.setVisibility(View.VISIBLE);
		    		// INVISIBLE keeps the bar's space so the tile does not shift, while the status
		    		// icon uses GONE.
		    		progressBar.setVisibility(View.INVISIBLE);
	    		}else{
	    			coverView.setImageBitmap(coverBitmap);
	    			statusView.setVisibility(View.GONE);
	    			// The bar's setProgress clamps values above its max and throws for negative
	    			// ones.
	    			progressBar.setProgress(book.progress);
	    			progressBar.setVisibility(View.VISIBLE);
	    		}
	    	}else{
	    		// With no cover at all the views keep whatever an earlier bind left in them.
	    		Log.v("ChildBookShop","setDownloadButtonImage coverBitmap is null");
	    	}
	    }
	    
	    private void showCompletedCover(){
	    	Bitmap coverBitmap=loadBitmap(book.directory+File.separator+book.iconUrl);
	    	if(coverBitmap==null&&defaultCoverRes!=0){
	    		coverBitmap=BitmapFactory.decodeResource(getResources(),defaultCoverRes);
	    	}
	    	if(coverBitmap!=null){
	    		progressBar.setVisibility(View.INVISIBLE);
	    		statusView.setVisibility(View.GONE);
	    		coverView.setImageBitmap(coverBitmap);
	    	}else{
	    		Log.v("ChildBookShop","setDownloadButtonImage coverBitmap is null");
	    	}
	    }
	    
	    
	    /**
	     * Wraps decodeFile so that an exception also yields null and callers handle every failure
	     * the same way.
	     */
	    private Bitmap loadBitmap(String locationFile) {
	        Bitmap bitmap = null;
	        try {
	            bitmap=BitmapFactory.decodeFile(locationFile);
	        } catch (Exception e) {
	        }
	        return bitmap;
	    }
	    
	    
	    @Override  
	    public boolean onTouchEvent(MotionEvent event) {  
	            gestureDetector.onTouchEvent(event);  
	          return  super.onTouchEvent(event);  
	    }
	    
		/**
		 * Gesture callbacks other than long press return false and consume nothing.
		 */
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
			// No longer pressed, so lifting the finger does not also click the tile.
			setPressed(false);
			// Uses the anchor, book and adapter supplied by bind.
			popupMenu.showAnchoredTo(anchorView);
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
