/*
 * A reference-counted wrapper around a single ProgressDialog. Each show adds one to a counter and
 * each hide removes one, and the dialog is dismissed only when the count reaches zero or
 * stopProgress forces it. The spinner overloads reuse a dialog that is already visible, while the
 * styled overloads replace it. A cancel listener passed to a show call also lowers the count.
 */
package com.daldelor.raf.ui.view.progress;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicInteger;

public class ProgressDialogUtil implements IProgress {
	private ProgressDialog pd = null;
	private Context mContext;
	public ProgressDialogUtil(Context context) {
		mContext = context;
	}
	
	public ProgressDialogUtil(Context context, boolean isCanceledOnTouchOutside) {
		mContext = context;
		this.isCanceledOnTouchOutside = isCanceledOnTouchOutside;
	}
	
	public ProgressDialogUtil(Context context, boolean isCanceledOnTouchOutside, String title, String content) {
		mContext = context;
		this.isCanceledOnTouchOutside = isCanceledOnTouchOutside;
		this.title = title;
		this.content = content;
	}

	private final AtomicInteger usageCounter = new AtomicInteger(0);

	private String title;
	private String content;
	private boolean isStopProgress = false, isCanceledOnTouchOutside = false;

	public void showProcessDialog() {
		// Empty values get defaults that are written back to the fields, so later calls reuse
		// them.
		if (TextUtils.isEmpty(title)) {
			title = "";
		}
		if (TextUtils.isEmpty(content)) {
			content = "请稍候...";
		}
		showProcessDialog(title, content);
	}

	public void showProcessDialog(String title, String content) {
		addProgress();
		// The counter rises even when the dialog is reused, so two shows need two hides. For
		// example: show, show, hide leaves count 1 and the dialog stays; one more hide brings it
		// to 0 and dismisses it.
		if (pd == null || !pd.isShowing()) {
			pd = ProgressDialog.show(mContext, title, content, true, true);
			pd.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
		}
	}

	public void showProcessDialog(final String title, final String content,
			final DialogInterface.OnCancelListener cancelListener) {
		showProcessDialog(title, content);

		// The previous call always leaves pd non-null here. This listener replaces any earlier
		// one.
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				cancelListener.onCancel(dialog);
				usageCounter.decrementAndGet();
			}
		});
	}

	public void showProcessDialog(String title, String content, int style) {
		addProgress();
		if (pd != null) {
			// A visible dialog is replaced, but the counter keeps its earlier holders and adds
			// this one.
			if (pd.isShowing()) {
				pd.dismiss();
				pd = null;
			}
		}
		pd = new ProgressDialog(mContext);
		pd.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
		pd.setProgressStyle(style);
		pd.setTitle(title);
		pd.setMessage(content);
		pd.show();
	}
	
	public void showProcessDialog(String title, String content, int style, final DialogInterface.OnCancelListener cancelListener) {
		showProcessDialog(title, content, style);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				cancelListener.onCancel(dialog);
				usageCounter.decrementAndGet();
			}
		});
	}

	public void setProgress(int process) {
		if (pd != null) {
			pd.setProgress(process);
		}
	}

	public void dismissProcessDialog() {
		if (pd == null) {
			return;
		}
		// The dialog closes only when the last holder releases it, or when stopProgress forces it.
		// A hide after a cancel already counted finds the counter at or below zero and sets it
		// back to 0.
		if (usageCounter.decrementAndGet() <= 0 || isStopProgress) {
			pd.dismiss();
			pd = null;
			usageCounter.set(0);
		}
	}

	public boolean isShowing() {
		boolean ret = false;
		if (pd != null) {
			ret = pd.isShowing();
		}
		return ret;
	}

	@Override
	public void showProgress() {
		showProcessDialog();
	}

	@Override
	public void hideProgress() {
		dismissProcessDialog();
	}

	@Override
	public int getProgressCount() {
		return usageCounter.get();
	}

	@Override
	public void stopProgress() {
		isStopProgress = true;
		// The flag makes the dismiss unconditional. Resetting to 0 afterwards also covers the case
		// where no dialog exists and the dismiss returned early. The flag stays set until the next
		// show clears it.
		dismissProcessDialog();
		usageCounter.set(0);
	}

	private void addProgress() {
		// Clears an earlier forced stop so that later hides count down normally again.
		isStopProgress = false;
		usageCounter.incrementAndGet();
	}

	public Dialog getDialog() {
		return pd;
	}
}
