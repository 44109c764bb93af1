/*
 * Title-bar progress shared by overlapping tasks through an atomic counter: two shows and then one
 * hide leave the count at 1 with the bar still visible.
 */
package com.daldelor.raf.ui.view.progress;

import com.daldelor.raf.ui.view.titlebar.MultipleTitleBar;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 标题栏上的加载进度: 每次 show 计数加一, hide 减一, 计数归零时隐藏; 没有标题栏时只计数
 */
public class ProgressTitleUtil implements IProgress {

	private final MultipleTitleBar titleBar;

	private final AtomicInteger usageCounter = new AtomicInteger(0);

	public ProgressTitleUtil(MultipleTitleBar titleBar) {
		this.titleBar = titleBar;
	}

	@Override
	public void showProgress() {
		usageCounter.incrementAndGet();
		if (titleBar != null && !titleBar.isShownTitleProgress()) {
			titleBar.showTitleProgress();
		}
	}

	@Override
	public void hideProgress() {
		// The zero check ignores extra hides instead of going negative, and reaching 0 turns the
		// bar off through stopProgress.
		if (usageCounter.get() > 0 && usageCounter.decrementAndGet() == 0) {
			stopProgress();
		}
	}

	@Override
	public int getProgressCount() {
		return usageCounter.get();
	}

	@Override
	public void stopProgress() {
		usageCounter.set(0);
		if (titleBar != null) {
			titleBar.hideTitleProgress();
		}
	}

	@Override
	public boolean isShowing() {
		// With a title bar, the bar's own state decides; without one, a positive count does.
		return titleBar != null ? titleBar.isShownTitleProgress() : usageCounter.get() > 0;
	}
}
