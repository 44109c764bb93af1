/*
 * A pull-to-refresh list whose inner list is a plain ListView built from the same XML attributes.
 * Each constructor only forwards to the parent, which handles mode and animation style.
 */
package com.daldelor.raf.ui.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class RafPullToRefreshSwipeMenuListView extends RafPullToRefreshListView {

	public RafPullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RafPullToRefreshSwipeMenuListView(Context context) {
		super(context);
	}

	public RafPullToRefreshSwipeMenuListView(Context context, PullToRefreshBase.Mode mode) {
		super(context, mode);
	}

	public RafPullToRefreshSwipeMenuListView(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle animStyle) {
		super(context, mode, animStyle);
	}

	@Override
	protected ListView createListView(Context context, AttributeSet attrs) {
		ListView lv= new ListView(context, attrs);
		return lv;
	}
}
