/*
 * A ViewFlipper whose detach step, on SDK level 7 and above, catches an IllegalArgumentException
 * thrown by the parent's onDetachedFromWindow, logs it and then stops flipping.
 */
package com.jalrarex.childstory.bookshop.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ViewFlipper;

public class MyFixedViewFlipper extends ViewFlipper {
	
    public MyFixedViewFlipper(Context context) {
        super(context);
    }

    public MyFixedViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override  
    protected void onDetachedFromWindow() {  
        if (Build.VERSION.SDK_INT >= 7) {  
            // Workaround for Android project issue 6191  
            try {  
              super.onDetachedFromWindow();  
            } catch (IllegalArgumentException e) {  
              Log.w("Jamendo","Android project  issue 6191  workaround.");  
            } finally {  
               // Runs even when the parent call threw, so automatic flipping stops whenever the
               // view leaves the window.
               stopFlipping();  
            }  
          } else {  
              super.onDetachedFromWindow();  
          }  
      }  

}
