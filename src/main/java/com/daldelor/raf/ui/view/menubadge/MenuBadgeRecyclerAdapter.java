/*
 * Base RecyclerView adapter for menu items with badges. It owns one MenuBadgeManager bound to
 * itself, so badge changes made through that manager redraw this list. Subclasses create and bind
 * the rows.
 */
package com.daldelor.raf.ui.view.menubadge;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.daldelor.raf.ui.view.badge.BadgeItem;
import com.daldelor.raf.ui.view.badge.BadgeView;
import com.daldelor.raf.ui.view.common.MenuItem;

import java.util.List;

/**
 * 带角标的菜单列表适配器
 */
public abstract class MenuBadgeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	protected Context mContext;

	protected List<MenuItem> mItems;

	protected MenuBadgeManager mManager;

	public MenuBadgeRecyclerAdapter(Context context, List<MenuItem> items) {
		mContext = context;
		mItems = items;
		// Passing this lets the manager call setBadgeRoundView and notifyDataSetChanged on this
		// adapter.
		mManager = new MenuBadgeManager(this);
	}

	public MenuBadgeManager getManager() {
		return mManager;
	}

	/**
	 * Places a round badge; by default the layout's placement stays.
	 */
	public void setBadgeRoundView(BadgeView badgeView, BadgeItem badge) {
	}

	@Override
	public int getItemCount() {
		// A null list counts as no rows.
		return mItems == null ? 0 : mItems.size();
	}
}
