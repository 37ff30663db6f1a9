/*
 * Draws an ImageView's bitmap with a download progress overlay. When progress mode is on and the
 * source is a bitmap, onDraw centers the bitmap and darkens the rows not yet downloaded with a
 * translucent red one-pixel strip, drawn row by row from the top. It then prints the progress as a
 * centered percentage. setProgress redraws only on change; the set*Image methods switch progress
 * mode off and fall back to plain ImageView drawing, while setSourceBitmap switches it back on.
 */
package com.jalrarex.childstory.bookshop.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalrarex.childstory.bookshop.R;

import java.text.DecimalFormat;

public class CopyOfDownloadImageButton extends ImageView {
	public static final int TEXT_SIZE = 20;
	public static final int TEXT_COLOR = 0xffffffff;
	public static final int PROGRESS_COLOR = 0x77ff0000;
	public static final int STATE_ACTIVE = 1;

	private Bitmap sourceBitmap;
	private Bitmap progressBitmap;
	private boolean progressEnabled;
	private boolean pressedState;
	private Paint paint;
	/**
	 * A fraction from 0 to 1; the formatter renders 0.256 as 25.6%.
	 */
	private float progress;
	/**
	 * Y offset from the bitmap's top at which text is drawn so that it sits vertically centered.
	 */
	private float textBaseline;
	private int bitmapWidth;
	private int bitmapHeight;
	private DecimalFormat percentFormat;

	public CopyOfDownloadImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private static Bitmap createProgressBitmap(int width) {
		// One pixel tall so onDraw can repeat it once per shaded row.
		Bitmap bitmap = Bitmap.createBitmap(width, 1, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(PROGRESS_COLOR);
		canvas.drawRect(0, 0, width, 1, paint);
		return bitmap;
	}

	public static int dpToPx(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: 10 dp at density 1.5 gives 15 + 0.5 = 15.5, truncated to
		// 15.
		return (int) (dp * scale + 0.5f);
	}

	private void init(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray styleAttrs = context.obtainStyledAttributes(attrs,
					R.styleable.d);
			// Index 0 of R.styleable.d is read as a boolean, defaulting to false when absent.
			progressEnabled = styleAttrs.getBoolean(0, false);
			styleAttrs.recycle();
		}
		Drawable drawable = getDrawable();
		// Progress mode survives only if the attribute asked for it and the current drawable is a
		// BitmapDrawable whose bitmap can be sized and overlaid.
		if ((!progressEnabled) || (drawable == null)
				|| (!(drawable instanceof BitmapDrawable)))
			progressEnabled = false;
		else {
			sourceBitmap = ((BitmapDrawable) drawable).getBitmap();
			bitmapWidth = sourceBitmap.getWidth();
			bitmapHeight = sourceBitmap.getHeight();
			progressBitmap = createProgressBitmap(bitmapWidth);
		}

		paint = new Paint();
		paint.setFilterBitmap(false);
		paint.setAntiAlias(true);

		paint.setTextSize(TEXT_SIZE);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// FontMetrics top is negative, so this centers the text box: with height 100, top -20 and
		// bottom 5, the baseline is (100 - 5 + 20) / 2 = 57.5. Without progress mode bitmapHeight
		// is still 0 here, and setSourceBitmap recomputes the baseline.
		textBaseline = (bitmapHeight - fm.bottom - fm.top) / 2;

		percentFormat = new DecimalFormat("0.0%");
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (progressEnabled) {
			int left = (getWidth() - bitmapWidth) / 2;
			int top = (getHeight() - bitmapHeight) / 2;
			canvas.drawBitmap(sourceBitmap, left, top, paint);
			// DARKEN blends each strip row with the cover beneath it, tinting the cover rather
			// than painting over it.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
			// Counts the rows from the top that are still to download: with height 100 and
			// progress 0.3, 70 rows are shaded and the bottom 30 stay clear.
			int offset = bitmapHeight - (int) (progress * bitmapHeight);
			for (int i = 0; i < offset; ++i)
				canvas.drawBitmap(progressBitmap, left, top + i, paint);
			// Clearing the mode keeps the text and the next frame's cover from being blended.
			paint.setXfermode(null);
			// draw progress text
			int colorBackup = paint.getColor();
			paint.setColor(TEXT_COLOR);
			paint.setTextSize(TEXT_SIZE);
			String progressStr = percentFormat.format(progress);
			float textWidth = paint.measureText(progressStr);
			canvas.drawText(percentFormat.format(progress), left
					+ (bitmapWidth - textWidth) / 2, top + textBaseline, paint);
			paint.setColor(colorBackup);
		} else {
			super.onDraw(canvas);
		}
	}

	public void setProgress(float progress) {
		// Ignored outside progress mode, and an unchanged value skips the redraw.
		if (progressEnabled && this.progress != progress) {
			this.progress = progress;
			invalidate();
		}
	}

	public void setSourceBitmap(Bitmap bitmap) {
		// The background is cleared and progress mode forced on, then the sizes, strip and
		// baseline are rebuilt for the new bitmap.
		setBackgroundDrawable(null);
		progressEnabled = true;
		if (progressEnabled) {
			sourceBitmap = bitmap;
			bitmapWidth = sourceBitmap.getWidth();
			bitmapHeight = sourceBitmap.getHeight();
			progressBitmap = createProgressBitmap(bitmapWidth);
			Paint.FontMetrics fm = paint.getFontMetrics();
			textBaseline = (bitmapHeight - fm.bottom - fm.top) / 2;
			setImageBitmap(bitmap);
			invalidate();
		}
	}

	public void setBackgroundImage(Bitmap sourceBitmap,
			int backgroundImageResource) {
		progressEnabled = false;
		setImageBitmap(null);
		// The given bitmap becomes the background and the resource the foreground image; setImage
		// below uses the opposite arrangement.
		setBackgroundDrawable(new BitmapDrawable(sourceBitmap));
		setImageResource(backgroundImageResource);
		invalidate();
	}

	public void setBackgroundDrawableImage(Bitmap sourceBitmap,
			int backgroundImageResource) {
		progressEnabled = false;
		setImageBitmap(null);
		setBackgroundDrawable(new BitmapDrawable(sourceBitmap));
		setImageResource(backgroundImageResource);
		invalidate();
	}
	
	public void setImage(Bitmap bitmap, int backgroundImageResource) {
		this.progressEnabled = false;
		setImageBitmap(bitmap);
		setBackgroundResource(backgroundImageResource);
		invalidate();
	}
	
	public void setDrawableImage(Bitmap sourceBitmap,
			int backgroundImageResource) {
		progressEnabled = false;
		setImageBitmap(null);
		setBackgroundDrawable(new BitmapDrawable(sourceBitmap));
		setImageResource(backgroundImageResource);
		invalidate();
	}

	public boolean isPressedState() {
		return pressedState;
	}

	public void setPressedState(boolean pressedState) {
		this.pressedState = pressedState;
	}

	public void setProgressEnabled(boolean progressEnabled) {
		// Does not invalidate, so the change appears only on the next redraw.
		this.progressEnabled = progressEnabled;
	}
}
