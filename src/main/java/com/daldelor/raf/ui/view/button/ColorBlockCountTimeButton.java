/*
 * Countdown button that shows the remaining time as HH:MM:SS. setDeadline takes a duration in
 * milliseconds, cancels any running timer and starts a new one at once. While the timer runs, the
 * button is dimmed or given a disabled background and made unclickable, unless isClickableStarted
 * is set. On finish it restores defaultTitle, full opacity and clickability, then calls an
 * optional OnFinishListener. The timer exists only after setDeadline, so startCountdown requires
 * it first, and setOnFinishListener has effect only on a timer that already exists.
 */
package com.daldelor.raf.ui.view.button;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

public class ColorBlockCountTimeButton extends ColorBlockButton {

	private static final long COUNT_DOWN_INTERVAL = 1000;
	
	protected AutoCountDownTimer countDownTimer;
	
	/**
	 * This initialiser runs after the superclass constructor, so it overwrites any title captured
	 * by init during that call.
	 */
	private String defaultTitle = "";
	
	private long deadline = 0;
	
	private boolean isClickableStarted = false;
	
	private int disabledResource = 0;
	
	/**
	 * Field initialisers reset defaultTitle after the superclass constructor, so with this
	 * constructor it stays empty until setDefaultTitle is called.
	 */
	public ColorBlockCountTimeButton(Context context) {
		super(context);
	}

	public ColorBlockCountTimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// This later init call runs after the field initialisers, so defaultTitle takes the
		// attribute title.
		init(context, attrs, 0);
	}

	public ColorBlockCountTimeButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		
		init(context, attrs, defStyle);
	}
	
	@Override
	protected void init(Context context, AttributeSet attrs, int defStyle) {
		super.init(context, attrs, defStyle);
		
		// The title from attributes becomes the text shown again whenever the countdown ends or is
		// stopped.
		defaultTitle = getCBBTitle();
	}

	public void startCountdown() {
		setCountdownBtnDisabled();
		countDownTimer.start();
	}
	
	public void stopCountdown() {
		setCountdownBtnEnabled();
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}
	
	public void setOnFinishListener(OnFinishListener onFinishListener) {
		if (countDownTimer != null) {
			countDownTimer.setOnFinishListener(onFinishListener);
		}
	}
	
	public void setClickableStarted(boolean isClickableStarted) {
		this.isClickableStarted = isClickableStarted;
	}

	public void setDefaultTitle(String defaultTitle) {
		this.defaultTitle = defaultTitle;
	}
	
	public void setDeadline(long deadline) {
		// The value is a duration, not a clock time; for example, 3725000 gives ticks starting
		// near 01:02:05.
		this.deadline = deadline;
		
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		
		// Each call builds a new timer, so a finish listener set on the previous timer is not
		// carried over.
		countDownTimer = new AutoCountDownTimer(deadline, COUNT_DOWN_INTERVAL);
		
		startCountdown();
	}

	public void setCountdownBtnEnabled() {
		this.setCBBTitle(defaultTitle);
		this.setAlpha(1);
		this.setClickable(true);
	}
	
	public void setCountdownBtnDisabled() {
		// When isClickableStarted is true, the button keeps its look and stays clickable while
		// counting down.
		if (!isClickableStarted) {
			if (disabledResource != 0) {
				this.setBackgroundResource(disabledResource);
			} else {
				this.setAlpha(0.5f);
			}
			
			this.setClickable(false);
		}
	}
	
	public void setDisabledResource(int disabledResource) {
		this.disabledResource = disabledResource;
	}
	
	public void setCountdowneBtnDisabledTip(String tip) {
		this.setCBBTitle(tip);
	}
	
	class AutoCountDownTimer extends CountDownTimer {

		private OnFinishListener mOnFinishListener;
		
		public AutoCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void setOnFinishListener(OnFinishListener onFinishListener) {
			mOnFinishListener = onFinishListener;
		}
		
		@Override
		public void onFinish() {
			setCountdownBtnEnabled();
			
			if (mOnFinishListener != null) {
				mOnFinishListener.onFinish();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// For example, 3725999 ms gives 3725 s, which is hour 1, minute (3725 - 3600) / 60 = 2
			// and second 5.
			long totalSeconds = millisUntilFinished / 1000;
			long hour = totalSeconds / 3600;
			long minute = (totalSeconds - hour * 3600) / 60;
			long second = totalSeconds - hour * 3600 - minute * 60;
			
			// %02d pads each field to two digits; hours above 99 print with more digits.
			setCountdowneBtnDisabledTip(String.format("%02d:%02d:%02d", hour, minute, second));
		}
	}
	
	public interface OnFinishListener{
		public void onFinish();
	}
}
