/*
 * Pull-to-refresh list used as a progress indicator. Showing progress starts the refresh state,
 * and hiding or stopping ends it. It counts as showing while refreshing. No count is kept, so one
 * hide ends any number of shows.
 */
package com.daldelor.raf.ui.view.listview;

import android.content.Context;
import android.util.AttributeSet;

import com.daldelor.raf.ui.view.progress.IProgress;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 下拉刷新列表, 刷新状态即加载进度
 */
public class RafPullToRefreshListView extends PullToRefreshListView implements IProgress {

	public RafPullToRefreshListView(Context context) {
		super(context);
	}

	public RafPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RafPullToRefreshListView(Context context, Mode mode) {
		super(context, mode);
	}

	public RafPullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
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
