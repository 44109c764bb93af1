package com.daldelor.raf.ui.base;

import android.app.Activity;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import roboguice.fragment.RoboFragment;

/**
 * Base fragment: RoboGuice view injection, its host as Activity and as IGetBaseActivity, and
 * the page tag for statistics.
 */
public abstract class BaseFragment extends RoboFragment {

	protected Activity mActivity;

	protected IGetBaseActivity mContext;

	private String tag;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mActivity = (Activity) context;
		if (context instanceof IGetBaseActivity) {
			mContext = (IGetBaseActivity) context;
		}
	}

	/**
	 * 设置页面统计标签
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (tag != null) {
			MobclickAgent.onPageStart(tag);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (tag != null) {
			MobclickAgent.onPageEnd(tag);
		}
	}
}
