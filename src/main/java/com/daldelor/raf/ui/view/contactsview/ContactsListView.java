/*
 * Pull-to-refresh contact list whose setSelection forwards to the inner list view so a given row
 * position can be jumped to.
 */
package com.daldelor.raf.ui.view.contactsview;

import android.content.Context;
import android.util.AttributeSet;

import com.daldelor.raf.ui.view.listview.RafPullToRefreshListView;

/**
 * 联系人列表(下拉刷新), 可直接跳到某一行
 */
public class ContactsListView extends RafPullToRefreshListView {

	public ContactsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSelection(int position) {
		getRefreshableView().setSelection(position);
	}
}
