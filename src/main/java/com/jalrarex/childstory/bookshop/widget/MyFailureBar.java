/*
 * A linear layout that inflates an error message and a retry button and lets the owner set the
 * message, the retry listener and a tag on the button. The tag is stored on the button view, so a
 * shared listener can read it back with getTag from the view it receives.
 */
package com.jalrarex.childstory.bookshop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrarex.childstory.bookshop.R;

public class MyFailureBar extends LinearLayout {
	
    protected TextView messageView;
    
    protected Button retryButton;
    
    public MyFailureBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyFailureBar(Context context) {
		super(context);
		init();
	}

	/**
	 * Both constructors inflate through here, so the setters work whichever constructor was used.
	 */
	private void init(){
		LayoutInflater.from(getContext()).inflate(R.layout.my_failure_bar, this);
		messageView=(TextView)findViewById(R.id.ProgressTextView);
		retryButton=(Button)findViewById(R.id.RetryButton);
    }
	
	public void setMessageResource(int resid) {
    	messageView.setText(resid);
    }
	
	public void setMessage(String message) {
    	messageView.setText(message);
    }
	
	public void setRetryTag(Object object){
		retryButton.setTag(object);
	}
	
	public void setRetryClickListener(View.OnClickListener listener){
		retryButton.setOnClickListener(listener);
	}

}
