/*
 * Custom view that paints a filled rounded rectangle over its full bounds and centres an optional
 * title on it. init reads the ColorBlockButton attributes on top of built-in defaults and builds
 * the background paint once. onDraw redraws from the current fields every time. Each setter
 * changes a field and calls invalidate so the next draw uses the new value. Only the background
 * colour setter also updates the kept paint, because the text paint is rebuilt on every draw.
 */
package com.daldelor.raf.ui.view.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.daldelor.raf.R;

public class BaseColorBlockButton extends View {
	
	protected int backgroundColor;
	protected int backgroundColorDefault = 0xFF99CCFF;
	protected Paint backPaint;
	
	protected String text;
	protected int textColor;
	protected int textColorDefault = 0xFF999999;
	protected float textSize;
	protected float textSizeDefault = 36.0f;
	
	/**
	 * A radius of 0 draws square corners.
	 */
	protected float radiusBlock = 0.0f;
	
	/**
	 * This is read from attributes here, but it is only used by ColorBlockButton for its press
	 * fade.
	 */
	protected float clickAlpha = 0.7f;

	protected RectF mRect;
	
	public BaseColorBlockButton(Context context) {
		super(context);
		
		init(context, null, 0);
	}

	public BaseColorBlockButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		
		init(context, attrs, defStyle);
	}

	public BaseColorBlockButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context, attrs, 0);
	}
	
	protected void init(Context context, AttributeSet attrs,
			int defStyle) {
		// With null attrs, as from the one-argument constructor, no attribute index is found, so
		// every value keeps its default.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ColorBlockButton);
		if (array != null) {
			// Only attributes set in XML are visited. Missing ones keep the *Default values.
			backgroundColor = backgroundColorDefault;
			textColor = textColorDefault;
			textSize = textSizeDefault;
			int count = array.getIndexCount();
			for (int i = 0; i < count; i++) {
				int index = array.getIndex(i);
				if (index == R.styleable.ColorBlockButton_cbb_backGroundColor) {
					backgroundColor = array.getColor(index, backgroundColorDefault);
				}
				else if (index == R.styleable.ColorBlockButton_cbb_text) {
					text = array.getString(index);
				}
				else if (index == R.styleable.ColorBlockButton_cbb_textColor) {
					textColor = array.getColor(index, textColorDefault);
				}
				else if (index == R.styleable.ColorBlockButton_cbb_textSize) {
					// getDimension turns dp or sp values into pixels, so textSize and radiusBlock
					// are in pixels.
					textSize = array.getDimension(index,
							textSizeDefault);
				}
				else if (index == R.styleable.ColorBlockButton_cbb_radiusBlock) {
					radiusBlock = array.getDimension(index, 0f);
				}
				else if (index == R.styleable.ColorBlockButton_cbb_clickAlpha) {
					clickAlpha = array.getFloat(index, 0.7f);
				}
			}
		}
		// Recycling hands the array back to the framework, so it must not be read after this.
		array.recycle();
		
		backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backPaint.setColor(backgroundColor);
		backPaint.setAntiAlias(true);
		backPaint.setStrokeWidth(2);
		backPaint.setStyle(Paint.Style.FILL);
		
		mRect = new RectF();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// The rectangle is reset on each draw, so size changes after layout are picked up without
		// allocating a new one.
		mRect.set(0, 0, this.getWidth(), this.getHeight()); 
		
		canvas.drawRoundRect(mRect, radiusBlock, radiusBlock, backPaint);
		
		// A null or empty title draws only the block.
		if (!TextUtils.isEmpty(text)) {
			drawTitle(canvas);
		}
	}

	protected void drawTitle(Canvas canvas) {
		Rect bounds = new Rect();
		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(textColor);
		textPaint.setTextSize(textSize);
		// Only the bounds width is used, for horizontal centring.
		textPaint.getTextBounds(text, 0, text.length(), bounds);
		
		float textWidth = bounds.width();
		
		Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
		float fontHeight = fontMetrics.bottom - fontMetrics.top;
		// This puts the baseline so the font box is vertically centred; for example, with height
		// 100, top -38 and bottom 10, fontHeight is 48 and the baseline is 100 - 26 - 10 = 64.
		float textBaseY = getHeight() - (getHeight() - fontHeight) / 2 - fontMetrics.bottom;
		
		// getWidth() / 2 is integer division, so a width of 101 gives 50 before half the text
		// width is subtracted.
		canvas.drawText(text, (getWidth() / 2 - textWidth / 2) , textBaseY, textPaint);
	}
	
	/**
	 * The paint is updated too, because onDraw reuses backPaint rather than reading
	 * backgroundColor.
	 */
	public void setCBBBackgroundColor(int theColor) {
		backgroundColor = theColor;
		backPaint.setColor(theColor);
		this.invalidate();
	}
	
	public void setCBBTitle(String title) {
		text = title;
		this.invalidate();
	}

	public String getCBBTitle() {
		return text;
	}
	
	/**
	 * No paint change is needed, since drawTitle builds a new text paint from textColor on every
	 * draw.
	 */
	public void setCBBTitleColor(int theColor) {
		textColor = theColor;
		this.invalidate();
	}
	
	public void setCBBTitleSize(float size) {
		textSize = size;
		this.invalidate();
	}
}
