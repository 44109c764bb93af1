/*
 * Pull-to-refresh scroll view used as progress. Show starts refreshing, hide and stop both end it,
 * and showing means refreshing; no count is kept.
 */
package com.daldelor.raf.ui.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.daldelor.raf.ui.view.progress.IProgress;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

/**
 * 下拉刷新的滚动视图, 刷新状态即加载进度
 */
public class RafPullToRefreshScrollView extends PullToRefreshScrollView implements IProgress {

	public RafPullToRefreshScrollView(Context context) {
		super(context);
	}

	public RafPullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void showProgress() {
		setRefreshing();
	}

	@Override
	public void hideProgress() {
		onRefreshComplete();
	}

	@Override
	public int getProgressCount() {
		// Progress here is just the refresh state.
		return 0;
	}

	@Override
	public void stopProgress() {
		// This does the same as hideProgress, since there is no count to reset.
		onRefreshComplete();
	}

	@Override
	public boolean isShowing() {
		return isRefreshing();
	}
}
