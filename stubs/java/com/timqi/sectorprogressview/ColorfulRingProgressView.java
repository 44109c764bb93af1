/*
 * Stand-in for the ring progress library (not served; the code calls setText/setTextColor, which
 * the published view lacks): a small working replacement. A grey ring with the done part in a
 * colour that goes from the start to the end colour, and a text in the middle.
 */
package com.timqi.sectorprogressview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

public class ColorfulRingProgressView extends View {

    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint done = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float percent;
    private int colorStart = Color.RED;
    private int colorEnd = Color.RED;
    private String text;

    public ColorfulRingProgressView(Context context, AttributeSet attrs) {
        // The view's own XML attributes are not read here, so the stroke starts at 3 dp, the
        // colours at grey and red and the percent at 0, where the library takes them from the
        // layout.
        super(context, attrs);
        float stroke = 3 * context.getResources().getDisplayMetrics().density;
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(stroke);
        ring.setColor(0xFFE5E5E5);
        done.setStyle(Paint.Style.STROKE);
        done.setStrokeWidth(stroke);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /** 0 to 100. */
    public void setPercent(float percent) {
        this.percent = percent;
        invalidate();
    }

    public void setFgColorStart(int color) {
        colorStart = color;
        invalidate();
    }

    public void setFgColorEnd(int color) {
        colorEnd = color;
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = ring.getStrokeWidth() / 2;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(oval, 0, 360, false, ring);
        done.setShader(new SweepGradient(getWidth() / 2f, getHeight() / 2f, colorStart, colorEnd));
        canvas.drawArc(oval, -90, 360 * percent / 100f, false, done);
        if (text != null) {
            canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
    }
}
