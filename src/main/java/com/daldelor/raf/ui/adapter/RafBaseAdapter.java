package com.daldelor.raf.ui.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a list that may be null; setList shows the new list at once.
 */
public abstract class RafBaseAdapter<T> extends BaseAdapter {

	protected List<T> list;

	public void setList(List<T> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
