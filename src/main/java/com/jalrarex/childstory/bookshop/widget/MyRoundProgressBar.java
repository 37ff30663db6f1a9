/*
 * A view that draws circular progress: a full ring in one colour, an arc or filled sector for
 * progress in another, and, in stroke style, the percentage in the centre. Colours, sizes, max,
 * text visibility and style are read by index from styled attributes in the constructor, each with
 * a default. setProgress and the max accessors are synchronized and repaint through
 * postInvalidate, so progress can be set from a background thread; the colour and size setters do
 * not repaint.
 */
package com.jalrarex.childstory.bookshop.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.jalrarex.childstory.bookshop.R;

public class MyRoundProgressBar extends View {
	/**
	 * 画笔对象
	 */
	private Paint paint = new Paint();

	/**
	 * 圆环的颜色
	 */
	private int roundColor;

	/**
	 * 圆环进度的颜色
	 */
	private int roundProgressColor;

	/**
	 * 中间进度百分比的字符串的颜色
	 */
	private int textColor;

	/**
	 * 中间进度百分比的字符串的字体
	 */
	private float textSize;

	/**
	 * 圆环的宽度
	 */
	private float roundWidth;

	/**
	 * 最大进度
	 */
	private int max;

	/**
	 * 当前进度
	 */
	private int progress;
	/**
	 * 是否显示中间的进度百分比
	 */
	private boolean textIsDisplayable;

	/**
	 * 进度的风格，实心或者空心
	 */
	private int style;

	public static final int STYLE_STROKE = 0;
	public static final int STYLE_FILL = 1;

	public MyRoundProgressBar(Context context) {
		this(context, null);
	}

	public MyRoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Defaults apply when attrs is null or an index is unset: red ring, green progress and text,
	 * text size 15, ring width 5, max 100, text shown and stroke style; the dimension defaults are
	 * raw pixels.
	 */
	public MyRoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.a);
		// 获取自定义属性和默认值
		roundColor = typedArray.getColor(0,
				Color.RED);
		roundProgressColor = typedArray.getColor(
				1, Color.GREEN);
		textColor = typedArray.getColor(3,
				Color.GREEN);
		textSize = typedArray.getDimension(
				4, 15);
		roundWidth = typedArray.getDimension(
				2, 5);
		max = typedArray.getInteger(5, 100);
		textIsDisplayable = typedArray.getBoolean(
				6, true);
		style = typedArray.getInt(7, STYLE_STROKE);

		typedArray.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		/**
		 * 画最外层的大圆环
		 */
		int centre = getWidth() / 2; // 获取圆心的x坐标
		// Geometry uses the width only, so a square view is assumed: width 100 and ring width 10
		// give centre 50 and radius 45, keeping the stroke inside the bounds.
		int radius = (int) (centre - roundWidth / 2); // 圆环的半径
		paint.setColor(roundColor); // 设置圆环的颜色
		paint.setStyle(Paint.Style.STROKE); // 设置空心
		paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
		paint.setAntiAlias(true); // 消除锯齿
		canvas.drawCircle(centre, centre, radius, paint); // 画出圆环

		/**
		 * 画进度百分比
		 */
		paint.setStrokeWidth(0);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		paint.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体
		int percent = (int) (((float) progress / (float) max) * 100); // 中间的进度百分比，先转换成float在进行除法运算，不然都为0
		float textWidth = paint.measureText(percent + "%"); // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间

		// Text is skipped at 0% and in fill style.
		if (textIsDisplayable && percent != 0 && style == STYLE_STROKE) {
			canvas.drawText(percent + "%", centre - textWidth / 2, centre
					+ textSize / 2, paint); // 画出进度百分比
		}

		/**
		 * 画圆弧 ，画圆环的进度
		 */
		paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
		paint.setColor(roundProgressColor); // 设置进度的颜色
		RectF oval = new RectF(centre - radius, centre - radius, centre
				+ radius, centre + radius); // 用于定义的圆弧的形状和大小的界限

		switch (style) {
		case STYLE_STROKE: {
			paint.setStyle(Paint.Style.STROKE);
			// The sweep uses integer maths: progress 33 of 100 gives 360 * 33 / 100 = 118 degrees,
			// starting at three o'clock and running clockwise.
			canvas.drawArc(oval, 0, 360 * progress / max, false, paint); // 根据进度画圆弧
			break;
		}
		case STYLE_FILL: {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			// Fill style skips a zero sweep; useCenter true draws a pie slice from the centre.
			if (progress != 0)
				canvas.drawArc(oval, 0, 360 * progress / max, true, paint); // 根据进度画圆弧
			break;
		}
		}

	}

	public synchronized int getMax() {
		return max;
	}

	/**
	 * 设置进度的最大值
	 * 
	 * @param max
	 */
	public synchronized void setMax(int max) {
		// Rejecting zero or negative max keeps a zero divisor out of the divisions in onDraw.
		if (max <= 0) {
			throw new IllegalArgumentException("max must be more than 0");
		}
		this.max = max;
	}

	/**
	 * 获取进度.需要同步
	 * 
	 * @return
	 */
	public synchronized int getProgress() {
		return progress;
	}

	/**
	 * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
	 * 
	 * @param progress
	 */
	public synchronized void setProgress(int progress) {
		// Negative values throw and values above max are clamped, so 150 with max 100 stores 100.
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		if (progress > max) {
			progress = max;
		}
		if (progress <= max) {
			this.progress = progress;
			postInvalidate();
		}
	}

	public int getRoundColor() {
		return roundColor;
	}

	/**
	 * The colour and size setters only store the value; a repaint is needed to see the change.
	 */
	public void setRoundColor(int roundColor) {
		this.roundColor = roundColor;
	}

	public int getRoundProgressColor() {
		return roundProgressColor;
	}

	public void setRoundProgressColor(int roundProgressColor) {
		this.roundProgressColor = roundProgressColor;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public float getRoundWidth() {
		return roundWidth;
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}

}
