/*
 * Dialog whose window is placed by gravity plus an x/y offset, with a window animation style and
 * an optional dismiss on outside touch. setLayout resizes the window afterwards.
 */
package com.daldelor.raf.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 透明背景的对话框: 内容视图放在 gravity 给出的位置, 偏移 x/y, 带进出动画
 */
public class TransparentDialog extends Dialog {

	public TransparentDialog(Context context, int theme, View contentView, int x, int y, int gravity,
			int animStyle, boolean canceledOnTouchOutside) {
		super(context, theme);
		setContentView(contentView);
		setCanceledOnTouchOutside(canceledOnTouchOutside);
		Window window = getWindow();
		window.setGravity(gravity);
		window.setWindowAnimations(animStyle);
		// The x/y offsets count from the edge that gravity picks, and they take effect only once
		// the attributes are written back.
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = x;
		lp.y = y;
		window.setAttributes(lp);
	}

	public void setLayout(int width, int height) {
		getWindow().setLayout(width, height);
	}
}
