/*
 * Dialog menu adapter where each row shows a MenuItem's title, disabled when the item is not
 * enabled, and its icon unless the icon id is 0. Rows use the layout id given at construction.
 * Items start as null and arrive through setItems.
 */
package com.daldelor.raf.ui.view.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldelor.raf.R;
import com.daldelor.raf.ui.adapter.ViewHolder;
import com.daldelor.raf.ui.view.common.MenuItem;

import java.util.List;

/**
 * 菜单列表: 每行一个图标(可无)和标题, 不可用的项变灰
 */
public class BaseDialogMenuListAdapter extends AbsDialogDdapter<MenuItem> {

	private final int layoutId;

	public BaseDialogMenuListAdapter(Context context, int layoutId) {
		super(context, null);
		this.layoutId = layoutId;
	}

	/**
	 * Replaces the whole list and redraws; a null list shows no rows.
	 */
	public void setItems(List<MenuItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	protected void initView(ViewHolder holder, int position, View convertView, ViewGroup parent) {
		MenuItem item = getItem(position);
		TextView text = holder.getView(R.id.spinnerText);
		ImageView img = holder.getView(R.id.spinnerImg);
		text.setText(item.getTitle());
		text.setEnabled(item.isEnable());
		// Icon id 0 means no icon. The else branch sets VISIBLE again, so a recycled row hidden
		// earlier shows its new icon.
		if (item.getIconId() == 0) {
			img.setVisibility(View.GONE);
		} else {
			img.setVisibility(View.VISIBLE);
			img.setImageResource(item.getIconId());
		}
	}

	@Override
	protected int getLayoutId() {
		return layoutId;
	}
}
