package com.daldelor.raf.ui.base;

import android.app.ActionBar;

import com.daldelor.raf.ui.view.progress.IProgress;

/**
 * What a fragment reaches of its host activity: the action bar and the shared progress.
 */
public interface IGetBaseActivity {

	public ActionBar getActivityActionBar();

	public void setProgress(IProgress progress);

	public IProgress getProgress();
}
