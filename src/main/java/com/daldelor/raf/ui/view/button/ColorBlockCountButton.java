/*
 * Turns the colour block into a resend countdown. startGetAuthCode dims the button, makes it
 * unclickable and starts a 60-second timer. Each tick writes the remaining seconds into the title.
 * When the timer finishes, or stopGetAuthCode is called, the button gets the default prompt, full
 * opacity and clickability back. setGetAuthCodeBtnOnclickListener wraps a caller's listener so the
 * countdown starts before that listener runs.
 */
package com.daldelor.raf.ui.view.button;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;

public class ColorBlockCountButton extends ColorBlockButton {

	protected AutoCountDownTimer countDownTimer;
	
	private static final long COUNT_DOWN_INTERVAL = 1000;
	/**
	 * The countdown runs 60000 ms in total, ticking every 1000 ms.
	 */
	private static final long COWN_DOWN_FINAL = 60000;
	
	/**
	 * No extra init call is needed, because the superclass constructors already run this class's
	 * init override, which creates the timer.
	 */
	public ColorBlockCountButton(Context context) {
		super(context);
	}

	public ColorBlockCountButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// This runs init a third time, so the timer is replaced; none has started yet during
		// construction.
		init(context, attrs, 0);
	}

	public ColorBlockCountButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		
		init(context, attrs, defStyle);
	}
	
	@Override
	protected void init(Context context, AttributeSet attrs, int defStyle) {
		super.init(context, attrs, defStyle);
		
		countDownTimer = new AutoCountDownTimer(COWN_DOWN_FINAL, COUNT_DOWN_INTERVAL);
	}

	public void setGetAuthCodeBtnOnclickListener(final OnClickListener onClickListener) {
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startGetAuthCode();
				// The countdown starts before the wrapped listener runs; the listener passed in
				// must not be null.
				onClickListener.onClick(v);
			}
		});
	}
	
	public void startGetAuthCode() {
		setGetAuthCodeBtnDisabled();
		countDownTimer.start();
	}
	
	public void stopGetAuthCode() {
		setGetAuthCodeBtnEnabled();
		countDownTimer.cancel();
	}
	
	public void setGetAuthCodeBtnEnabled() {
		this.setCBBTitle("获取短信验证码");
		this.setAlpha(1);
		this.setClickable(true);
	}
	
	public void setGetAuthCodeBtnDisabled() {
		this.setAlpha(0.5f);
		this.setClickable(false);
	}
	
	public void setGetAuthCodeBtnDisabledTip(long countDown) {
		this.setCBBTitle(countDown + "秒后重新获取");
	}
	
	class AutoCountDownTimer extends CountDownTimer {

		public AutoCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			setGetAuthCodeBtnEnabled();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 59400 ms shows 59.
			setGetAuthCodeBtnDisabledTip(millisUntilFinished / 1000);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// The countdown ends with the view, so the timer no longer holds it.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDetachedFromWindow();
	}
}
