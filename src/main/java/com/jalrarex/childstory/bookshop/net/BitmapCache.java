/*
 * Maps URL strings to bitmaps with weakly held keys, so an entry can vanish once its key is
 * unreferenced.
 */
package com.jalrarex.childstory.bookshop.net;

import android.graphics.Bitmap;

import java.util.WeakHashMap;

public class BitmapCache extends WeakHashMap<String, Bitmap> {
		
	private static final long serialVersionUID = 1L;
		
	/**
	 * True only when the entry exists and its bitmap is non-null.
	 */
	public boolean isCached(String url) {
		return (this.containsKey(url) && this.get(url) != null);	
	}

}
