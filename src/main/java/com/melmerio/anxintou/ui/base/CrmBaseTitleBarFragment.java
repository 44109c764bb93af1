/*
 * Fragment base that, once its view exists, takes the title bar from the host's action bar and
 * asks the subclass to fill its titles, left button and right button, in that order. The protected
 * setters all write to mTitleBar, so they work only after it has been found. Left-button helpers
 * hide the keyboard on click, while the right-button setters hide it at the moment they are
 * called.
 */
package com.melmerio.anxintou.ui.base;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;

import com.daldelor.raf.ui.view.common.MenuItem;
import com.daldelor.raf.ui.view.titlebar.MultipleTitleBar;
import com.daldelor.raf.ui.view.titlebar.Title;
import com.daldelor.raf.util.ImeUtil;
import com.melmerio.anxintou.R;

import java.util.ArrayList;
import java.util.List;

public abstract class CrmBaseTitleBarFragment extends CrmBaseFragment {

	protected MultipleTitleBar mTitleBar;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// super.onViewCreated runs first, so user and the cache helper are already loaded when the
		// title hooks run.
		initActionBar(mContext.getActivityActionBar());
	}

	public void initActionBar(ActionBar actionBar) {
		// With no action bar, none of the hooks runs and mTitleBar stays null.
		if (actionBar != null) {
			mTitleBar = BaseActivityUtil.initTitleBar(actionBar);
			setTitleBarTitles();
			setTitleBarLeftBtn();
			setTitleBarRightBtn();
		}
	}

	protected void setOnlyOneTitle(String title) {
		BaseActivityUtil.setOnlyOneTitle(mTitleBar, title);
		// The title is also stored as the fragment's tag through setTag.
		super.setTag(title);
	}

	/**
	 * Unlike the plain variant, this one adds an image and click listener to the title and does
	 * not set the tag.
	 */
	protected void setOnlyOneTitle(String title, int imageResouse, View.OnClickListener listener) {
		Title t = new Title(title);
		t.setImageResouse(imageResouse);
		t.setOnClickListener(listener);
		List<Title> titles = new ArrayList<Title>();
		titles.add(t);
		mTitleBar.addTitles(titles);
	}

	protected void setOnlyOneTitleWithItem(String title, List<MenuItem> items, int imageResouse) {
		Title t = new Title(title);
		t.setItems(items);
		t.setImageResouse(imageResouse);
		List<Title> titles = new ArrayList<Title>();
		titles.add(t);
		mTitleBar.addTitles(titles);
	}

	protected abstract void setTitleBarTitles();

	protected abstract void setTitleBarLeftBtn();

	protected void setLeftBtnBack() {
		BaseActivityUtil.setLeftBtnBack(mActivity, mTitleBar, new OnBackClickListener());
	}

	protected void setLeftBtnCancel() {
		setLeftBtnCancel(new OnBackClickListener());
	}

	protected void setLeftBtnCancel(final View.OnClickListener onClickListener) {
		mTitleBar.setLeftButton(getString(R.string.cancel), new View.OnClickListener() {
			public void onClick(View v) {
				ImeUtil.hideIme(mActivity);
				onClickListener.onClick(v);
			}
		});
	}

	protected abstract void setTitleBarRightBtn();

	protected void setRightBtnEdit(View.OnClickListener onClickListener) {
		ImeUtil.hideIme(mActivity);

		mTitleBar.setRightButton(getString(R.string.edit), onClickListener);
	}

	protected void setRightBtnSave(View.OnClickListener onClickListener) {
		ImeUtil.hideIme(mActivity);
		mTitleBar.setRightButton(getString(R.string.finish), onClickListener);
	}

	protected void setRightBtnShare(View.OnClickListener onClickListener) {
		ImeUtil.hideIme(mActivity);
		mTitleBar.setRightButton(getString(R.string.share), onClickListener);
	}

	protected void setRightBtnSubmit(View.OnClickListener onClickListener) {
		ImeUtil.hideIme(mActivity);
		mTitleBar.setRightButton(getString(R.string.submit), onClickListener);
	}

	protected void setRightBtnMore(List<MenuItem> menuItems) {
		ImeUtil.hideIme(mActivity);
		// The more button gets no click listener here; the menu items are handed to the title bar
		// instead.
		mTitleBar.setRightButton(R.drawable.view_titlebar_more, null);
		mTitleBar.setMenuItems(menuItems);
	}

	public class OnBackClickListener implements View.OnClickListener {
		public void onClick(View v) {
			// Finishes the host activity, so back and cancel both close the whole screen.
			mActivity.finish();
		}
	}

}
