/*
 * Base activity that builds a tab bar from a list of items supplied by a subclass. onCreate sets
 * the tab host layout and finds the host. initView then asks initTabContent to fill mItems. For
 * each item it adds a tab whose indicator view comes from getTabItemView and whose content is the
 * item's fragment class. With a null or empty mItems, no tab is set up.
 */
package com.daldelor.raf.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.daldelor.raf.R;
import com.daldelor.raf.ui.view.tabhost.RafFragmentTabHost;

import java.util.List;

public abstract class BaseTabHostFragmentActivity extends BaseFragmentActivity {

	protected RafFragmentTabHost mTabHost;
	
	protected LayoutInflater layoutInflater;

	protected List<TabItem> mItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tabhost);
		mTabHost = (RafFragmentTabHost) this.findViewById(android.R.id.tabhost);

		// mTabHost has to be found before initView, because initView adds the tabs to it.
		initView();
	}

	protected void initView() {
		// Subclasses fill mItems here; this runs before layoutInflater is assigned, so that field
		// is still unset inside initTabContent.
		initTabContent();
		
		// This is set before any getTabItemView call, so implementations can inflate their
		// indicator views with it.
		layoutInflater = LayoutInflater.from(this);
		if (mItems != null && mItems.size() >= 1) {
			mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
			for (int i = 0; i < mItems.size(); i++) {
				TabItem item = mItems.get(i);
				// The item text also serves as the tab tag, and the indicator is built from the
				// item's position with a null parent.
				TabHost.TabSpec tabSpec = mTabHost.newTabSpec(item.text).setIndicator(getTabItemView(i, null));
				mTabHost.addTab(tabSpec, item.fragment, null);
			}
		}
	}
	
	protected abstract void initTabContent();
	
	protected abstract View getTabItemView(int position, ViewGroup parent);
	
	/**
	 * This is an inner class, so instances are created through an enclosing activity; the image is
	 * kept for subclasses to use in their indicator views.
	 */
	public class TabItem {
		
		private Class<?> fragment;
		
		private int image;
		
		private String text;
		
		public TabItem(Class<?> fragment, int image, String text) {
			this.fragment = fragment;
			this.image = image;
			this.text = text;
		}

		public Class<?> getFragment() {
			return fragment;
		}

		public int getImage() {
			return image;
		}

		public String getText() {
			return text;
		}
	}
	
	/**
	 * mTabHost is assigned in onCreate, so this and setCurrentTab are only usable after it.
	 */
	protected int getCurrentTab() {
		return mTabHost.getCurrentTab();
	}
	
	protected void setCurrentTab(int index) {
		mTabHost.setCurrentTab(index);
	}
}
