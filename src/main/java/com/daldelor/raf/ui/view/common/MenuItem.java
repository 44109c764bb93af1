/*
 * Serializable menu entry; because the click listener is transient, it is lost when the item is
 * serialized and must be set again afterwards.
 */
package com.daldelor.raf.ui.view.common;

import android.view.View;

import com.daldelor.raf.ui.view.badge.BadgeItem;

import java.io.Serializable;

/**
 * 菜单项: 标题、图标、点击事件和角标; 默认可用
 */
public class MenuItem implements Serializable {

	private String title;

	private int iconId;

	private transient View.OnClickListener onClickListener;

	/**
	 * Defaults to true; this class does not block the listener when it is false, so the code
	 * showing the item has to read it.
	 */
	private boolean enable = true;

	/**
	 * Null for an entry without a badge; BadgeItem is serializable, so the badge survives
	 * serialization with the item.
	 */
	private BadgeItem badgeItem;

	/**
	 * Leaves the title null and the icon id 0.
	 */
	public MenuItem() {
	}

	public MenuItem(String title, int iconId, View.OnClickListener onClickListener) {
		this.title = title;
		this.iconId = iconId;
		this.onClickListener = onClickListener;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getIconId() {
		return iconId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	public View.OnClickListener getOnClickListener() {
		return onClickListener;
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public BadgeItem getBadgeItem() {
		return badgeItem;
	}

	public void setBadgeItem(BadgeItem badgeItem) {
		this.badgeItem = badgeItem;
	}
}
