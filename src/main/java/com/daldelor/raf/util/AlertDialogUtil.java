/*
 * Shows a titled list dialog on the stored context and returns it; tapping a row calls the
 * listener with that row's index and closes the dialog.
 */
package com.daldelor.raf.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 列表选择对话框
 */
public class AlertDialogUtil {

	private Context mContext;

	public AlertDialogUtil(Context context) {
		mContext = context;
	}

	public AlertDialog showDialog(String title, String[] items, DialogInterface.OnClickListener listener) {
		return new AlertDialog.Builder(mContext).setTitle(title).setItems(items, listener).show();
	}
}
