/*
 * A LinearLayout that leaves an empty strip of mBlankTopHeight pixels at its top and paints the
 * rest. onDraw draws a stroke line along the lower edge of the strip, then fills the area below it
 * with the background color. It also sets the top padding so children start below the strip.
 * Colors and sizes come from the BlankTopTabItem styleable, and the stroke-width setters repaint
 * and relayout the view.
 */
package com.daldelor.raf.ui.view.tabhost;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.daldelor.raf.R;

public class BlankTopTabItem extends LinearLayout {
    protected Context mContext;
    protected float mBlankTopHeight;
    protected float mStrokeWidth;
    protected int mBgColor = Color.WHITE;
    protected int mStrokeColor = 0xffe1e1e1;
    protected Paint mPaint;

    public BlankTopTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default, so without this the line and fill would never be
        // painted.
        this.setWillNotDraw(false);
        // This must be set before the dp2px calls below, which read the display density through
        // it.
        mContext = context;
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BlankTopTabItem, 0, 0);
        try {
            mBgColor = typedArray.getColor(R.styleable.BlankTopTabItem_btti_background_color, 0xffe1e1e1);
            mStrokeColor = typedArray.getColor(R.styleable.BlankTopTabItem_btti_stroke_color, 0xffffe400);
            mStrokeWidth = typedArray.getDimensionPixelSize(R.styleable.BlankTopTabItem_btti_stroke_width, dp2px(1));
            mBlankTopHeight =  typedArray.getDimensionPixelSize(R.styleable.BlankTopTabItem_btti_blank_top_height, dp2px(10));
        } finally {
            typedArray.recycle();
        }
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.SQUARE);
    }

    /**
     * Rounds to the nearest pixel: 1dp at density 1.5 gives (int)(1.5 + 0.5) = 2.
     */
    private int dp2px(float dp) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setShader(null);
        setPadding();

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(mStrokeWidth);
        //draw stroke
        mPaint.setColor(mStrokeColor);
        canvas.drawLine(0, mBlankTopHeight, getWidth(), mBlankTopHeight, mPaint);

        mPaint.setColor(mBgColor);
        // Painted after the line, so it covers the part of the stroke that lies below
        // mBlankTopHeight.
        canvas.drawRect(0, mBlankTopHeight, getWidth(), getHeight(), mPaint);
    }

    protected void setPadding() {
        // Left, right and bottom padding are forced to zero on every draw.
        setPadding(0, (int) mBlankTopHeight, 0, 0);
    }

    public float getStrokeWidth() {
        return mStrokeWidth;
    }

    public void setStrokeWidth(float mStrokeWidth) {
        this.mStrokeWidth = mStrokeWidth;
        mPaint.setStrokeWidth(mStrokeWidth);
        refreshTheLayout();
    }

    public void setStrokeWidthDp(float strokeWidth) {
        mStrokeWidth = dp2px(strokeWidth);
        mPaint.setStrokeWidth(mStrokeWidth);
        refreshTheLayout();
    }

    public void refreshTheLayout() {
        invalidate();
        requestLayout();
    }
}
