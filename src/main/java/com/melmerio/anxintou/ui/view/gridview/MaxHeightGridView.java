/*
 * A grid that measures to the height of all its rows and calls the listener after every measure
 * pass.
 */
package com.melmerio.anxintou.ui.view.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.daldelor.raf.ui.listener.IMeasuredListener;

/**
 * 显示全部行的宫格(可放在滚动视图中), 测量后通知监听
 */
public class MaxHeightGridView extends GridView {

	private IMeasuredListener iMeasuredListener;

	public MaxHeightGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setiMeasuredListener(IMeasuredListener iMeasuredListener) {
		this.iMeasuredListener = iMeasuredListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST spec with a huge size lets the grid report its full content height; shifting
		// MAX_VALUE right by 2 keeps the size clear of the two mode bits.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
		if (iMeasuredListener != null) {
			iMeasuredListener.measured();
		}
	}
}
