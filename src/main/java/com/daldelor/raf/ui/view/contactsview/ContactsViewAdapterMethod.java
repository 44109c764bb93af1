/*
 * Holds the contact list, display flags, selection lists and three callbacks shared by its
 * subclasses. getView binds each recycled row through ViewHolder: a letter header that appears
 * only where the first sort letter changes from the previous row, then the avatar, title and
 * subtitle, and finally bindSelect for the selection state. A touch listener on the row content
 * treats a release more than a third of the row width away from the press as a drag to the right
 * or left; other taps fall through to the click listener, which calls the subclass's onRowClick.
 */
package com.daldelor.raf.ui.view.contactsview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldelor.raf.R;
import com.daldelor.raf.ui.adapter.ViewHolder;
import com.daldelor.raf.ui.view.imageview.FramedNetworkImageView;
import com.daldelor.raf.util.NetworkImageViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人列表的适配器: 行显示头像、标题、副标题和首字母分组; 行向右/向左拖动或点击时回调.
 * 子类决定选择方式.
 */
public abstract class ContactsViewAdapterMethod extends BaseAdapter {

	protected final Context context;

	/**
	 * Never null, because setContactsList swaps null for an empty list, so getCount and getItem
	 * need no null check.
	 */
	protected List<Contacts> contacts = new ArrayList<Contacts>();

	protected int defaultImageSource;

	protected boolean isMultipleSelect;

	protected boolean isNoPicture;

	protected boolean isSingleInMultiple;

	/**
	 * Ids of the chosen contacts, kept in step with selectedNames by subclasses; getSelectContacts
	 * returns this same list, so callers see and can change the live selection.
	 */
	protected ArrayList<String> selectedIds = new ArrayList<String>();

	protected ArrayList<String> selectedNames = new ArrayList<String>();

	protected ContactsView.CallBackInterface dragToRightListener;

	protected ContactsView.CallBackInterface dragToLeftListener;

	protected ContactsView.CallBackInterface onClickListener;

	public ContactsViewAdapterMethod(Context context) {
		this.context = context;
	}

	public void setDefaultImageSource(int resourceId) {
		defaultImageSource = resourceId;
	}

	public void setIsMultipleSelect(boolean isMultipleSelect) {
		this.isMultipleSelect = isMultipleSelect;
	}

	public void setIsNoPicture(boolean isNoPicture) {
		// Redraws at once, unlike the other flag setters, whose values take effect only on the
		// next getView.
		this.isNoPicture = isNoPicture;
		notifyDataSetChanged();
	}

	public void setIsSingleInMultiple(boolean isSingleInMultiple) {
		this.isSingleInMultiple = isSingleInMultiple;
	}

	public void setContactsList(List<Contacts> contacts) {
		// The given list is kept by reference, not copied; null becomes an empty list.
		this.contacts = contacts == null ? new ArrayList<Contacts>() : contacts;
		notifyDataSetChanged();
	}

	public void setSeletedIdList(List<String> ids) {
		// Copies the given ids; null keeps the current selection, and no redraw is triggered here.
		if (ids != null) {
			selectedIds = new ArrayList<String>(ids);
		}
	}

	public void setSeletedNameList(List<String> names) {
		if (names != null) {
			selectedNames = new ArrayList<String>(names);
		}
	}

	public ArrayList<String> getSelectContacts() {
		return selectedIds;
	}

	public ArrayList<String> getSelectNameList() {
		return selectedNames;
	}

	public void setDragToRightListener(ContactsView.CallBackInterface listener) {
		dragToRightListener = listener;
	}

	public void setDragToLeftListener(ContactsView.CallBackInterface listener) {
		dragToLeftListener = listener;
	}

	public void setOnClickListener(ContactsView.CallBackInterface listener) {
		onClickListener = listener;
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Contacts getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the holder of a recycled row, so every value and listener below is set on each
		// call to overwrite the previous row's state.
		ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.view_contacts_item, position);
		final Contacts model = getItem(position);
		TextView letter = holder.getView(R.id.letter);
		String key = model.getSortKeyFirst();
		// The header letter shows only on the first row of each group; keys A, A, B show it on
		// rows 0 and 2, so groups are contiguous only if the list is sorted by sort key.
		boolean first = position == 0 || !key.equals(getItem(position - 1).getSortKeyFirst());
		letter.setText(key);
		letter.setVisibility(first ? View.VISIBLE : View.GONE);
		FramedNetworkImageView pic = holder.getView(R.id.img);
		pic.setVisibility(isNoPicture ? View.GONE : View.VISIBLE);
		// Setting the default image before the URL lets it show while loading or when the URL is
		// null.
		pic.setDefaultImageResId(defaultImageSource);
		pic.setImageUrl(model.getPicUrl(), NetworkImageViewUtil.getImageLoader(context));
		((TextView) holder.getView(R.id.title)).setText(model.getTitle());
		((TextView) holder.getView(R.id.subTitle)).setText(model.getSubTitle());
		bindSelect(holder, model);
		View row = holder.getView(R.id.content);
		// A new listener on each bind captures this row's model, replacing the one left by the
		// recycled row.
		row.setOnTouchListener(new View.OnTouchListener() {
			private float downX;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
					// Records where the press started; drags are judged only on release, by the
					// total horizontal distance.
					downX = event.getX();
				} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
					float dx = event.getX() - downX;
					// The threshold is a third of the row width; on a 900px row, a release 301px
					// right of the press calls dragToRightListener, while 300px or less falls
					// through.
					float drag = v.getWidth() / 3f;
					if (dx > drag && dragToRightListener != null) {
						dragToRightListener.todo(v, model);
						// Consuming the release stops the click from firing, so a drag does not
						// also change the selection.
						return true;
					} else if (-dx > drag && dragToLeftListener != null) {
						dragToLeftListener.todo(v, model);
						return true;
					}
				}
				// Returning false lets the view's own click handling run, so short taps reach
				// onRowClick.
				return false;
			}
		});
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRowClick(v, model);
			}
		});
		return holder.getConvertView();
	}

	/**
	 * Shows the row's selection state.
	 */
	protected abstract void bindSelect(ViewHolder holder, Contacts model);

	/**
	 * Called for taps that were not drags; CheckedListAdapter toggles the selection here.
	 */
	protected abstract void onRowClick(View v, Contacts model);
}
