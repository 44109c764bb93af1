/*
 * Title-bar title with a name fixed at construction, plus a click listener, an image resource and
 * menu items that can be set later. Until set, the image resource is 0 and the items are null.
 */
package com.daldelor.raf.ui.view.titlebar;

import android.view.View;

import com.daldelor.raf.ui.view.common.MenuItem;

import java.util.List;

/**
 * 标题栏的标题: 名称、点击事件, 以及带下拉菜单时的箭头图标和菜单项
 */
public class Title {

	private String titleName;

	private View.OnClickListener onClickListener;

	/**
	 * A plain int; nothing checks that it names a drawable.
	 */
	private int imageResouse;

	private List<MenuItem> items;

	public Title(String titleName) {
		this.titleName = titleName;
	}

	public Title(String titleName, View.OnClickListener onClickListener) {
		this.titleName = titleName;
		this.onClickListener = onClickListener;
	}

	public String getTitleName() {
		return titleName;
	}

	public View.OnClickListener getOnClickListener() {
		return onClickListener;
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public int getImageResouse() {
		return imageResouse;
	}

	public void setImageResouse(int imageResouse) {
		this.imageResouse = imageResouse;
	}

	public List<MenuItem> getItems() {
		return items;
	}

	public void setItems(List<MenuItem> items) {
		this.items = items;
	}
}
