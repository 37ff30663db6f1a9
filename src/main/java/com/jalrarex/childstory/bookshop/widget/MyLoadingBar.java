/*
 * A linear layout that inflates a loading bar and exposes only its message text, set from a string
 * resource.
 */
package com.jalrarex.childstory.bookshop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrarex.childstory.bookshop.R;

public class MyLoadingBar extends LinearLayout {
	
    protected TextView messageView;
    
    public MyLoadingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyLoadingBar(Context context) {
		super(context);
		init();
	}
	

	/**
	 * Both constructors inflate and look up the message view here, so setMessageResource works
	 * with either.
	 */
	private void init(){
		LayoutInflater.from(getContext()).inflate(R.layout.my_loading_bar, this);
		messageView=(TextView)findViewById(R.id.ProgressTextView);
    }
	
	public void setMessageResource(int resid) {
    	messageView.setText(resid);
    }


}
