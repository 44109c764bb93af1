/*
 * Progress indicator contract; getProgressCount reports how many shows an implementation is
 * tracking.
 */
package com.daldelor.raf.ui.view.progress;

/**
 * 进度显示: show/hide 成对调用, stopProgress 直接结束
 */
public interface IProgress {

	public void showProgress();

	public void hideProgress();

	public int getProgressCount();

	public void stopProgress();

	public boolean isShowing();
}
