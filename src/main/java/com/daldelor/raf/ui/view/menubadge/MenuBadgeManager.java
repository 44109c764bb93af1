package com.daldelor.raf.ui.view.menubadge;

import com.daldelor.raf.ui.view.badge.BadgeItem;
import com.daldelor.raf.ui.view.badge.BadgeView;
import com.daldelor.raf.ui.view.common.MenuItem;

/**
 * 菜单角标管理: 把菜单项的角标画到它的 BadgeView 上, 角标变化时刷新列表
 */
public class MenuBadgeManager {

	private final MenuBadgeRecyclerAdapter adapter;

	public MenuBadgeManager(MenuBadgeRecyclerAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * No badge, or one with neither text nor dot, hides the view. A dot gets the adapter's
	 * round placement. textSize 0 keeps the view's own size.
	 */
	public void setBadgeView(BadgeView badgeView, BadgeItem badge, int textSize) {
		if (badgeView == null) {
			return;
		}
		if (badge == null || (!badge.isRound() && (badge.getText() == null || badge.getText().length() == 0))) {
			badgeView.hide();
			return;
		}
		if (textSize > 0) {
			badgeView.setTextSize(textSize);
		}
		badgeView.setRoundBadge(badge.isRound());
		if (badge.isRound()) {
			adapter.setBadgeRoundView(badgeView, badge);
		} else {
			badgeView.setText(badge.getText());
		}
		badgeView.show();
	}

	public void setBadgeItem(MenuItem menu, BadgeItem badge) {
		menu.setBadgeItem(badge);
		adapter.notifyDataSetChanged();
	}
}
