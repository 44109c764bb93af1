/*
 * Multi-select variant: each row shows a checkbox that reflects whether its id is in the
 * selected-id list, and a row click toggles that contact in both the id list and the name list,
 * then redraws and notifies the click listener.
 */
package com.daldelor.raf.ui.view.contactsview;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.daldelor.raf.R;
import com.daldelor.raf.ui.adapter.ViewHolder;

/**
 * 多选: 点击一行勾选或取消, 记下所选的 id 和名字; isSingleInMultiple 时只留最后勾选的一个
 */
public class CheckedListAdapter extends ContactsViewAdapterMethod {

	public CheckedListAdapter(Context context) {
		super(context);
	}

	@Override
	protected void bindSelect(ViewHolder holder, Contacts model) {
		CheckBox check = holder.getView(R.id.check);
		check.setVisibility(View.VISIBLE);
		check.setChecked(selectedIds.contains(model.getId()));
	}

	@Override
	protected void onRowClick(View v, Contacts model) {
		int index = selectedIds.indexOf(model.getId());
		if (index >= 0) {
			selectedIds.remove(index);
			selectedNames.remove(model.getTitle());
		} else {
			// In single mode a new pick first clears both lists, so at most one contact stays
			// selected; unchecking works the same in both modes.
			if (isSingleInMultiple) {
				selectedIds.clear();
				selectedNames.clear();
			}
			selectedIds.add(model.getId());
			selectedNames.add(model.getTitle());
		}
		// Redraws so the checkboxes match the new selection.
		notifyDataSetChanged();
		if (onClickListener != null) {
			onClickListener.todo(v, model);
		}
	}
}
