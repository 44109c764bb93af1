/*
 * Draws one dashed line through the middle of the view, either vertical or horizontal. The
 * constructor reads the color and orientation from XML attributes, init builds a paint from them,
 * onLayout records the view's bounds, and onDraw turns the bounds' width and height into the
 * line's end points.
 */
package com.daldelor.raf.ui.view.line;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.daldelor.raf.R;

public class DashView extends View {

    private int color;
    private boolean isVertical;
    private Paint mDashPaint;
    private Rect mRect;

    /**
     * Only the XML-inflation constructor exists. The color falls back to gray and the orientation
     * to vertical when the attributes are absent. init must run after both are read, because the
     * paint copies the color once.
     */
    public DashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DashView);
        color = a.getColor(R.styleable.DashView_dv_color, Color.GRAY);
        isVertical = a.getBoolean(R.styleable.DashView_dv_isVertical, true);
        a.recycle();
        init();
    }

    @SuppressWarnings("deprecation")
    @SuppressLint({"InlinedApi", "NewApi"})
    private void init() {
        // Dash path effects are not rendered with hardware acceleration
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Converts dp to pixels, so at a density of 2.0 the stroke is 2px and the dash and the gap
        // are 6px each.
        float lineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, metrics);
        float dash = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0f, metrics);
        float space = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0f, metrics);
        mDashPaint = new Paint();
        mDashPaint.setColor(color);
        mDashPaint.setStyle(Style.STROKE);
        mDashPaint.setStrokeWidth(lineHeight);
        mDashPaint.setAntiAlias(true);
        // The interval array alternates drawn and skipped lengths starting at phase 0. Both are
        // 3dp, so the pattern is even.
        mDashPaint.setPathEffect(new DashPathEffect(new float[]{space, dash}, 0f));
        mRect = new Rect();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // These bounds are in parent coordinates. onDraw uses only their differences, so the
        // view's offset inside its parent does not move the line.
        mRect.left = left;
        mRect.top = top;
        mRect.right = right;
        mRect.bottom = bottom;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x, y, x1, y1;
        if (isVertical) {
            // For width 40 and height 100, the vertical case draws from (20,0) to (20,100). The
            // horizontal case draws from (0,50) to (40,50).
            x = (mRect.right - mRect.left) / 2.0f;
            y = 0;
            x1 = x;
            y1 = mRect.bottom + y - mRect.top;
        } else {
            x = 0;
            y = (mRect.bottom - mRect.top) / 2.0f;
            x1 = mRect.right + x - mRect.left;
            y1 = y;
        }
        canvas.drawLine(x, y, x1, y1, mDashPaint);
    }
}
