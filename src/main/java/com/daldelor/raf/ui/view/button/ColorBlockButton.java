package com.daldelor.raf.ui.view.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Gives press feedback: it fades to clickAlpha on touch down and back to full opacity on touch up.
 */
public class ColorBlockButton extends BaseColorBlockButton implements View.OnTouchListener {
	
	protected Animation alphaAnimation_20 = null;
	protected Animation alphaAnimation_21 = null;
	
	public ColorBlockButton(Context context) {
		super(context);
		
		init(context, null, 0);
	}

	public ColorBlockButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init(context, attrs, defStyle);
	}

	public ColorBlockButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context, attrs, 0);
	}

	@Override
	protected void init(Context context, AttributeSet attrs, int defStyle) {
		super.init(context, attrs, defStyle);
		initAnimation();
		
		setOnTouchListener(this);
	}

	private void initAnimation() {
		// Built from clickAlpha as read by super.init; changing clickAlpha afterwards does not
		// affect these animations.
		pressAnimation = new AlphaAnimation(1.0f, clickAlpha);
		releaseAnimation = new AlphaAnimation(clickAlpha, 1.0f);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		int act = event.getAction();
        if(act == MotionEvent.ACTION_DOWN){    	
        	alphaAnimation_20.setDuration(200);
        	// fillAfter keeps the faded state after the 200 ms instead of snapping back.
        	alphaAnimation_20.setFillAfter(true);
        	startAnimation(alphaAnimation_20);
        }else if(act == MotionEvent.ACTION_UP || act == MotionEvent.ACTION_CANCEL){        	
        	alphaAnimation_21.setDuration(200);
        	alphaAnimation_21.setFillAfter(true);
        	startAnimation(alphaAnimation_21);
        }		
		// Returns false so the touch still reaches the view's own handling and click listeners
		// fire.
		return false;
	}
}
