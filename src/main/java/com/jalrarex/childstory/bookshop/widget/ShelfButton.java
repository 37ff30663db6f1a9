/*
 * A shelf tile that inflates a DownloadImageButton and, on bind, loads the book's cover from its
 * directory and icon name, falling back to a bundled default. The book status and tile mode then
 * pick one of the button's display modes. Finished books show the cover over a background
 * resource, or in compact mode as background under the start icon. Unfinished books show the start
 * icon in compact mode, the pause icon when failed, or otherwise the cover with a progress
 * overlay. Click and long-click listeners go on the inner button, not on this layout.
 */
package com.jalrarex.childstory.bookshop.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.jalrarex.childstory.bookshop.R;
import com.jalrarex.childstory.bookshop.model.Product;

import java.io.File;

public class ShelfButton extends LinearLayout {
	
    
    /**
     * MODE_COMPACT selects the compact displays; any other value behaves as MODE_DEFAULT.
     */
    private int mode;
    
    public static final int MODE_DEFAULT=0;
    public static final int MODE_COMPACT=1;
    
    private com.jalrarex.childstory.bookshop.model.Product book;
    
    private DownloadImageButton coverButton;
    
    private int defaultCoverRes=R.drawable.ic_bookimg_default;
    private int defaultBackgroundRes=R.drawable.bg_shelfbutton_default;
    private int startIconRes=R.drawable.ic_down_start;
    private int pauseIconRes=R.drawable.ic_down_pause;
    
	
	public ShelfButton(Context context) {
		super(context);
		init();
	}

	public ShelfButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init(){
		LayoutInflater.from(getContext()).inflate(R.layout.shelf_button, this);
		coverButton=(DownloadImageButton)findViewById(R.id.btShelfButton);
	}
	
	/**
	 * Each call reloads the cover from disk and picks the display again, so a recycled tile can be
	 * rebound.
	 */
	public void bind(com.jalrarex.childstory.bookshop.model.Product book,int modeVal){
		this.book=book;
		this.mode=modeVal;
		if(book.status==Product.STATE_FINISHED){
			showCompletedCover();
	    }else{
	    	showDownloadingCover();
	    }
	}
	
	public void setClickListener(View.OnClickListener listener){
		coverButton.setOnClickListener(listener);
	}
	
	public void setLongClickListener(View.OnLongClickListener listener){
		coverButton.setOnLongClickListener(listener);
	}
	
	public com.jalrarex.childstory.bookshop.model.Product getBook() {
	    return book;
	}
	
	private void showDownloadingCover(){
    	Bitmap coverBitmap=loadBitmap(book.directory+File.separator+book.iconUrl);
    	if(coverBitmap==null&&defaultCoverRes!=0){
    		coverBitmap=BitmapFactory.decodeResource(getResources(),defaultCoverRes);
    	}
    	// If both the file and the default resource fail, the button keeps its previous look.
    	if(coverBitmap!=null){
    		// Compact tiles show the start icon for every unfinished state, failure included.
    		if(mode==MODE_COMPACT){
    			coverButton.showBitmapOnStandby(coverBitmap, startIconRes);
    		}else{
    			if(book.status==Product.STATE_FAILED){
    				coverButton.showBitmapWithDefaultImage(coverBitmap,pauseIconRes);
    			}else{
    				coverButton.showBitmap(coverBitmap);
    				// Book progress is read as a percent and turned into the 0..1 fraction the
    				// button expects, so 42 becomes 0.42. It must follow showBitmap, because
    				// setProgress is ignored until progress mode is on.
    				coverButton.setProgress(book.progress*1.0f/100);
    			}
    		}
    	}
    }
    
    private void showCompletedCover(){
    	Bitmap coverBitmap=loadBitmap(book.directory+File.separator+book.iconUrl);
    	if(coverBitmap==null&&defaultCoverRes!=0){
    		coverBitmap=BitmapFactory.decodeResource(getResources(),defaultCoverRes);
    	}
    	if(coverBitmap!=null){
    		if(mode==MODE_COMPACT){
    			coverButton.showBitmapWithDefaultBackground(coverBitmap, startIconRes);
    		}else{
    			coverButton.showBitmapWithBackgroundResource(coverBitmap,defaultBackgroundRes);
    		}
    	}
    }
    
    /**
     * Any decode exception becomes null, so the default cover takes over.
     */
    private Bitmap loadBitmap(String locationFile) {
        Bitmap bitmap = null;
        try {
        	bitmap=BitmapFactory.decodeFile(locationFile);
        } catch (Exception e) {
        }
        return bitmap;
    }

}
