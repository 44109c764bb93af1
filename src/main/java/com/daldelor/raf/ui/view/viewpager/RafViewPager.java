/*
 * ViewPager that reports single taps as item clicks with the current page index, and that catches
 * IllegalArgumentException while intercepting touches. A GestureDetector watches every touch
 * through an OnTouchListener and calls back only on confirmed single taps.
 */
package com.daldelor.raf.ui.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.daldelor.raf.util.LogUtil;

public class RafViewPager extends ViewPager {

	private OnItemClickListener mOnItemClickListener;
	
	public RafViewPager(Context context) {
		super(context);
		setup();
	}

	public RafViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}
	
	private void setup() {
		final GestureDetector tapGestureDetector = new GestureDetector(getContext(), new TapGestureListener());
		setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				tapGestureDetector.onTouchEvent(event);
				// Returning false leaves the event to the pager, so swiping still works while the
				// detector only watches.
				return false;
			}
		});
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}

	private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (mOnItemClickListener != null) {
				// Reports the page showing at tap time, not a position taken from the touch point.
				mOnItemClickListener.onItemClick(getCurrentItem());
			}
			return true;
		}
	}

	public interface OnItemClickListener {
		void onItemClick(int index);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) 
	{ 
	    // When the exception is caught the pager does not intercept, so the event goes on to its
	    // children.
	    boolean ret = false;
	    try
	    { 
	        ret = super.onInterceptTouchEvent(event); 
	    } 
	    catch (IllegalArgumentException e)
	    { 
	        LogUtil.w("UI", "ViewPager", e.getMessage());
	    } 
	    return ret; 
	}
}
