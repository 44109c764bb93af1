package com.daldelor.raf.ui.base;

import android.app.ActionBar;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.daldelor.raf.ui.BaseApplication;
import com.daldelor.raf.ui.view.progress.IProgress;

import java.util.ArrayList;
import java.util.List;

import roboguice.activity.RoboFragmentActivity;

/**
 * Base activity: RoboGuice injection, the action bar set up in onCreate, the shared progress of
 * its fragments, and the dialogs to dismiss when it goes.
 */
public abstract class BaseFragmentActivity extends RoboFragmentActivity implements IGetBaseActivity {

	protected Context mContext;

	private IProgress mProgress;

	private final List<Dialog> dialogs = new ArrayList<Dialog>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		Application app = getApplication();
		if (app instanceof BaseApplication) {
			((BaseApplication) app).addActivity(this);
		}
		initActionBar();
	}

	@Override
	protected void onDestroy() {
		for (Dialog dialog : dialogs) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		dialogs.clear();
		Application app = getApplication();
		if (app instanceof BaseApplication) {
			((BaseApplication) app).removeActivity(this);
		}
		super.onDestroy();
	}

	/**
	 * 初始化 actionBar
	 */
	protected abstract void initActionBar();

	@Override
	public abstract ActionBar getActivityActionBar();

	@Override
	public void setProgress(IProgress progress) {
		mProgress = progress;
	}

	@Override
	public IProgress getProgress() {
		return mProgress;
	}

	/**
	 * The dialog is dismissed when this activity is destroyed.
	 */
	public void addDialog(Dialog dialog) {
		dialogs.add(dialog);
	}
}
