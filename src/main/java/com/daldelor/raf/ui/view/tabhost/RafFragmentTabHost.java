package com.daldelor.raf.ui.view.tabhost;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

/**
 * FragmentTabHost with one tab that shows no fragment (the skip tab): choosing it only tells the
 * tab-change listener, and getLastTabTag names the real tab shown before.
 */
public class RafFragmentTabHost extends FragmentTabHost {

	private String skipTab;

	private String lastTabTag;

	private OnTabChangeListener listener;

	public RafFragmentTabHost(Context context) {
		super(context);
	}

	public RafFragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSkipTab(String tag) {
		skipTab = tag;
	}

	public String getLastTabTag() {
		return lastTabTag;
	}

	@Override
	public void setOnTabChangedListener(OnTabChangeListener l) {
		listener = l;
		super.setOnTabChangedListener(l);
	}

	@Override
	public void onTabChanged(String tabId) {
		if (tabId != null && tabId.equals(skipTab)) {
			if (listener != null) {
				listener.onTabChanged(tabId);
			}
			return;
		}
		lastTabTag = tabId;
		super.onTabChanged(tabId);
	}
}
