/*
 * Adds a press fade to the colour block. On touch down, opacity animates from 1 to clickAlpha over
 * 200 ms and holds there. On touch up or cancel, it animates back to 1. The view is its own touch
 * listener and returns false, so the touch still reaches normal click handling.
 */
package com.daldelor.raf.ui.view.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class ColorBlockButton extends BaseColorBlockButton implements View.OnTouchListener {
	
	protected Animation pressAnimation = null;
	protected Animation releaseAnimation = null;
	
	public ColorBlockButton(Context context) {
		super(context);
		
		// The superclass constructor already runs this override of init, but field initialisers
		// such as pressAnimation = null run after it and wipe those animations; this second call
		// creates them again.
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
		// The animations read clickAlpha, so they must be built after super.init has loaded the
		// attributes.
		pressAnimation = new AlphaAnimation(1.0f, clickAlpha);
		releaseAnimation = new AlphaAnimation(clickAlpha, 1.0f);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		int act = event.getAction();
        if(act == MotionEvent.ACTION_DOWN){    	
        	pressAnimation.setDuration(200);
        	pressAnimation.setFillAfter(true);
        	startAnimation(pressAnimation);
        }else if(act == MotionEvent.ACTION_UP || act == MotionEvent.ACTION_CANCEL){        	
        	releaseAnimation.setDuration(200);
        	releaseAnimation.setFillAfter(true);
        	startAnimation(releaseAnimation);
        }		
		// Returning false leaves the event unconsumed, so click listeners still fire.
		return false;
	}
}
