/*
 * An ImageView that can lay download progress over its cover bitmap and opens a popup menu on long
 * press. In progress mode it draws the image, darkens the not-yet-downloaded rows from the top
 * down with a one-pixel stripe, and centres a percentage over it. The show methods switch between
 * that mode and plain modes where the cover sits as image or background with an icon or background
 * resource. setProgress repaints only in progress mode. Touches are fed to a GestureDetector whose
 * long-press callback shows a BookItemPopup anchored here; the other gesture callbacks only log.
 */
package com.jalrarex.childstory.bookshop.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.jalrarex.childstory.bookshop.R;

import java.text.DecimalFormat;

public class DownloadImageButton extends ImageView implements GestureDetector.OnGestureListener {
	
	public final static int STATE_DOWNLOADING = 1;

    /**
     * Fraction downloaded, expected between 0.0 and 1.0; onDraw derives the masked height from it.
     */
    private float progress;
    /**
     * originalBitmap's size sets the area onDraw masks; progressBitmap is a stripe as wide as that
     * bitmap and one pixel high, stamped once per masked row.
     */
    private Bitmap originalBitmap, progressBitmap;

    private Paint paint;
    /**
     * Chooses between the progress overlay and a plain ImageView draw; init forces it off when
     * there is no bitmap drawable to measure.
     */
    private boolean progressEnabled;
    private boolean longPressEnabled;

    private int bitmapWidth;
    private int bitmapHeight;

    private DecimalFormat percentFormat;

    /**
     * Baseline offset from the bitmap's top for the percentage text, recomputed whenever the
     * bitmap height changes.
     */
    private float textBaseline;
    
    private Context context;
    
    private BookItemPopup popupMenu;
    
    private GestureDetector mGestureDetector;

    // Semi-transparent mask drawn over the part not yet downloaded
    public final static int MASK_COLOR = 0x77FF0000;

    public final static int COLOR_WHITE = 0xFFFFFFFF;

    /**
     * Builds a width x 1 bitmap filled with MASK_COLOR, which onDraw repeats row by row to cover
     * any height.
     */
    private static Bitmap createStripeBitmap(int width) {
        Bitmap bitmap = Bitmap.createBitmap(width, 1, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(MASK_COLOR);

        canvas.drawRect(0, 0, width, 1, paint);
        return bitmap;
    }
    
    /**
     * Converts dp to pixels by screen density, adding 0.5 before truncating so the result rounds:
     * 3dp at density 1.5 gives (int)(5.0) = 5 rather than 4.
     */
    public static int dipToPx(Context context,float dpValue) {     
      final float scale = context.getResources().getDisplayMetrics().density;     
      return (int)(dpValue * scale + 0.5f);   
    }

    public final static int TEXT_SIZE = 20;

    /**
     * The popup and gesture detector are created before init, so long press works whether or not
     * progress mode is enabled.
     */
    public DownloadImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        this.popupMenu= new BookItemPopup(context, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        popupMenu.setAnimationStyle(android.R.style.Animation_Translucent);
        mGestureDetector = new GestureDetector(this.getContext(), this);  
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
    	
    	Log.v("ChildBookShop","init.scale:"+context.getResources().getDisplayMetrics().density);
    	
        // Without attributes progressEnabled keeps its default of false; with them, index 0 of the
        // styled array is read as a boolean.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.d);
            progressEnabled = typedArray.getBoolean(0, false);
            typedArray.recycle();
        }

        Drawable drawable = getDrawable();
        // Progress mode needs a BitmapDrawable to size the mask; any other drawable, or none,
        // turns it off.
        if (progressEnabled && drawable != null && drawable instanceof BitmapDrawable) {
            originalBitmap = ((BitmapDrawable)drawable).getBitmap();
            bitmapWidth = originalBitmap.getWidth();
            bitmapHeight = originalBitmap.getHeight();
            
            Log.v("ChildBookShop", "width=" + bitmapWidth
    				+ " height=" + bitmapHeight);
            

            progressBitmap = createStripeBitmap(bitmapWidth);

        } else {
            progressEnabled = false;
        }

        paint = new Paint();
        paint.setFilterBitmap(false);
        paint.setAntiAlias(true);

        paint.setTextSize(TEXT_SIZE);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Centres text on the bitmap height: FontMetrics top is negative, so with height 100, top
        // -20 and bottom 5 the baseline is (100 - 5 + 20) / 2 = 57.5. With progress disabled
        // bitmapHeight is still 0 here.
        textBaseline =(bitmapHeight - fontMetrics.bottom - fontMetrics.top)/2; 

        // Formats a fraction as a percentage with one decimal, so 0.5 becomes 50.0%.
        percentFormat = new DecimalFormat("0.0%");
    }
	
	@Override
	public void onDraw(Canvas canvas) {
		
		if (progressEnabled) {
			super.onDraw(canvas);
			// Offsets centre the masked area in the view: a 200px-wide view and a 150px bitmap
			// give tmpW = 25.
			int tmpW = (getWidth() - bitmapWidth) / 2;
			int tmpH = (getHeight() - bitmapHeight) / 2;

			 Log.v("ChildBookShop", "width="+ originalBitmap.getWidth() + " height=" + originalBitmap.getHeight()+",tmpW="+tmpW+",tmpH="+tmpH);
			// DARKEN blends each stripe with the pixels beneath instead of painting over them, so
			// the cover stays visible through the mask.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
			// Masked rows run from the top down: at progress 0.25 and height 120, 120 - 30 = 90
			// rows are masked, leaving the bottom 30 clear.
			int progressHeight = bitmapHeight
					- (int) (progress * bitmapHeight);
			for (int i = 0; i < progressHeight; i++) {
				canvas.drawBitmap(progressBitmap, tmpW, tmpH + i, paint);
			}
			// The mode is cleared and the paint colour saved so the white text draws normally and
			// the paint is restored afterwards.
			paint.setXfermode(null);
			
			int color=paint.getColor();
			paint.setColor(COLOR_WHITE);
			paint.setTextSize(TEXT_SIZE);
	        String progressText=percentFormat.format(progress);
	        // The measured text width centres the percentage horizontally over the bitmap.
	        float textWidth=paint.measureText(progressText);
			canvas.drawText(percentFormat.format(progress),
					tmpW+(bitmapWidth-textWidth)/2 , tmpH+textBaseline, paint);
			paint.setColor(color);

		} else {
			super.onDraw(canvas);
		}
	}

    /** Make progress between 0.0 and 1.0. */
    public void setProgress(float progress) {
        // Repaints only when the value really changes and only in progress mode; values set while
        // progress is off are dropped.
        if (progressEnabled && (this.progress != progress)) {
            this.progress = progress;
            this.invalidate();
        }
    }
    
    /**
     * Enters progress mode for a new cover and clears any background left by the other show
     * methods. Mask geometry comes from a 1.5x scaled copy, so a 100x80 bitmap gives a 150x120
     * mask and stripe, while the unscaled bitmap is what gets displayed. The text baseline is
     * recomputed for the new height using the paint created in init.
     */
    public void showBitmap(Bitmap bitmap){
    	 setBackgroundDrawable(null);
    	progressEnabled=true;
    	if (progressEnabled) {
            int bitmapWidth=bitmap.getWidth();
            int bitmapHeight=bitmap.getHeight();
            Matrix matrix = new Matrix();  
            matrix.postScale(1.5f, 1.5f); //长和宽放大缩小的比例  
            originalBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
            this.bitmapWidth = originalBitmap.getWidth();
            this.bitmapHeight = originalBitmap.getHeight();

            progressBitmap = createStripeBitmap(this.bitmapWidth);

            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            textBaseline =(this.bitmapHeight - fontMetrics.bottom - fontMetrics.top)/2; 
	 	   setImageBitmap(bitmap);
	 	   this.invalidate();
    	}
    }
    
    
    /**
     * Leaves progress mode and shows the cover as the background with the resource drawn on top as
     * the image; clearing the image bitmap first drops any earlier cover.
     */
    public void showBitmapWithDefaultImage(Bitmap bitmap,int resId) {
    	progressEnabled=false;
    	setImageBitmap(null);
        setBackgroundDrawable(new BitmapDrawable(bitmap));
        setImageResource(resId);
        // Isn't it awfully clumsy to have to do this..
        this.invalidate();
     }
    
    /**
     * Same steps as showBitmapWithDefaultImage: progress off, cover as background, icon resource
     * as image.
     */
    public void showBitmapOnStandby(Bitmap bitmap,int resId){
    	   progressEnabled=false;
           setImageBitmap(null);
           setBackgroundDrawable(new BitmapDrawable(bitmap));
           setImageResource(resId);
           this.invalidate();
     	
     }
    
    /**
     * Leaves progress mode with the roles swapped: the cover is the image and the resource is the
     * background.
     */
    public void showBitmapWithBackgroundResource(Bitmap bitmap,int resId) {
    	progressEnabled=false;
    	setImageBitmap(bitmap);
        setBackgroundResource(resId);
        // Isn't it awfully clumsy to have to do this..
        this.invalidate();
     }
    
    /**
     * Same steps as showBitmapWithDefaultImage, with the cover as background under the resource
     * image.
     */
    public void showBitmapWithDefaultBackground(Bitmap bitmap,int resId) {
    	progressEnabled=false;
    	setImageBitmap(null);
        setBackgroundDrawable(new BitmapDrawable(bitmap));
        setImageResource(resId);
        // Isn't it awfully clumsy to have to do this..
        this.invalidate();
     }
    
	public boolean getLongPressEnabled() {
		return longPressEnabled;
	}
	
	public void setLongPressEnabled(boolean enable) {
		this.longPressEnabled=enable;
	}
    
    /**
     * onDraw reads originalBitmap whenever this is on, so a bitmap must already exist, set by
     * showBitmap or found in init.
     */
    public void setProgressEnabled(boolean enable){
    	this.progressEnabled=enable;
    }
    
    /**
     * Every event goes to the gesture detector for long-press detection, and the normal handling's
     * result is returned, so click listeners still fire.
     */
    @Override  
    public boolean onTouchEvent(MotionEvent event) {  
            mGestureDetector.onTouchEvent(event);  
          return  super.onTouchEvent(event);  
    }
    
	@Override
	public boolean onDown(MotionEvent e) {
	    Log.v("ChildBookShop","onDown");
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
	    Log.v("ChildBookShop","onFling");
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	    Log.v("ChildBookShop","onLongPress");
		popupMenu.showAnchoredTo(this);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
	    Log.v("ChildBookShop","onScroll");
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	    Log.v("ChildBookShop","onShowPress");
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
	    Log.v("ChildBookShop","");
		return false;
	}

}
