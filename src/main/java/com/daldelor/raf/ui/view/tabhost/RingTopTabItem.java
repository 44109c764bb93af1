/*
 * A variant that also draws a ring centered in the view. After the top line, it strokes a circle
 * fitted to the shorter side and inset by the stroke width. It then fills the area below the
 * strip, and a disc of the same radius, in the background color. Unlike the parent's onDraw, it
 * sets no padding.
 */
package com.daldelor.raf.ui.view.tabhost;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class RingTopTabItem extends BlankTopTabItem {

    public RingTopTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setShader(null);

        int width = getWidth();
        int height = getHeight();
        int diameter;
        if (width < height) {
            diameter = width;
        } else {
            diameter = height;
        }

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStrokeWidth);
        //draw stroke
        mPaint.setColor(mStrokeColor);
        canvas.drawLine(0, mBlankTopHeight, width, mBlankTopHeight, mPaint);

        // Example: a 100x60 view with stroke 2 gives the centered square 20..80 by 0..60, inset to
        // the oval 22, 2, 78, 58.
        float left = width < height ? 0 : ((width - height)/2);
        left += mStrokeWidth;
        float top = width < height ? (((height - width)/2)) : 0;
        top += mStrokeWidth;
        float right = width < height ? width : ((width - height)/2 + height);
        right -= mStrokeWidth;
        float bottom = width < height ? ((height - width)/2 + width) : height;
        bottom -= mStrokeWidth;
        RectF ovalRect = new RectF(left, top, right, bottom);
        canvas.drawArc(ovalRect, 0, 360, false, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mBgColor);
        canvas.drawRect(0, mBlankTopHeight, width, height, mPaint);
        canvas.drawCircle(width/2, height/2, (diameter/2 - mStrokeWidth), mPaint);
    }
}
