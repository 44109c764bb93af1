/*
 * Shows three kinds of alert dialog: an error note, an explanation with a title, and a prompt with
 * confirm and cancel buttons. Each one is skipped while the activity is finishing.
 */
package com.melmerio.anxintou.util;

import android.app.Activity;
import android.view.View;

import com.adorkable.iosdialog.AlertDialog;

/**
 * 提示对话框
 */
public class DialogUtil {

	public static void showErrorMsgDialog(Activity activity, String msg) {
		// Showing a dialog on a finishing activity can fail with a bad window token, hence the
		// check.
		if (!activity.isFinishing()) {
			new AlertDialog(activity).builder().setTitle("提示").setMsg(msg).setPositiveButton("确定", null).show();
		}
	}

	public static void showIntroductionDialog(Activity activity, String title, String content) {
		if (!activity.isFinishing()) {
			new AlertDialog(activity).builder().setTitle(title).setMsg(content).setPositiveButton("知道了", null).show();
		}
	}

	public static void showTipsMsgDialog(Activity activity, String msg, String positiveButtonText, View.OnClickListener onPositive) {
		if (!activity.isFinishing()) {
			new AlertDialog(activity).builder().setTitle("提示").setMsg(msg).setNegativeButton("取消", null)
					.setPositiveButton(positiveButtonText, onPositive).show();
		}
	}
}
