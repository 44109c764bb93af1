/*
 * Single-choice contacts list: each row's check view is hidden, and a tap on a row goes straight
 * to the inherited click listener with that row's contact.
 */
package com.daldelor.raf.ui.view.contactsview;

import android.content.Context;
import android.view.View;

import com.daldelor.raf.R;
import com.daldelor.raf.ui.adapter.ViewHolder;

/**
 * 单选: 点击一行即回调
 */
public class NormalListAdapter extends ContactsViewAdapterMethod {

	public NormalListAdapter(Context context) {
		super(context);
	}

	@Override
	protected void bindSelect(ViewHolder holder, Contacts model) {
		holder.getView(R.id.check).setVisibility(View.GONE);
	}

	@Override
	protected void onRowClick(View v, Contacts model) {
		// With no listener set, a row tap does nothing.
		if (onClickListener != null) {
			onClickListener.todo(v, model);
		}
	}
}
