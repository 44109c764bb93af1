/*
 * RecyclerView that stores the grid's styling values: column count, item and selection colours,
 * item drawable and minimum height. Its setters only record these values, and nothing in this
 * class reads them back. SpeedDialView sets them during init and setAdapter.
 */
package com.daldelor.raf.ui.view.speeddial;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class SpeedDialGridView extends RecyclerView {

    private int columnNum;
    private static final int SCROLL_SCOUNT = 9;

    private int mSelectColor;
    private int mItemColor;
    private int minHeight;
    private ColorDrawable mItemDrawable;

    public ColorDrawable getItemDrawable() {
        return mItemDrawable;
    }

    public void setItemSelectColor(int color) {
        this.mSelectColor = color;
    }

    public int getItemSelectColor() {
        return this.mSelectColor;
    }

    public void setItemColor(int color) {
        this.mItemColor = color;
    }

    public int getItemColor() {
        return this.mItemColor;
    }

    public void setItemDrawable(ColorDrawable itemDrawable) {
        this.mItemDrawable = itemDrawable;
    }

    public int getColumnNum() {
        return columnNum;
    }

    public void setColumnNum(int columnNum) {
        this.columnNum = columnNum;
    }

    public int getMinHeight() {
        return minHeight;
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    public SpeedDialGridView(Context context) {
        this(context, null);
    }

    public SpeedDialGridView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public SpeedDialGridView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Clears the skip-draw flag so draw passes reach this view.
        setWillNotDraw(false);
    }

}
