/*
 * Colours the window's status bar.
 */
package com.melmerio.anxintou.ui.view.statusbar;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 状态栏颜色
 */
public class StatusBarUtil {

	public static void setColor(Activity activity, int color) {
		// System bar backgrounds must be drawn and the translucent status flag cleared, or
		// setStatusBarColor has no effect.
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		activity.getWindow().setStatusBarColor(color);
	}
}
