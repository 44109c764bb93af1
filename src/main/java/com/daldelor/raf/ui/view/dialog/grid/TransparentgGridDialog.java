/*
 * Transparent dialog for grid content that always closes on an outside touch; theme, view,
 * offsets, gravity and animation pass straight through.
 */
package com.daldelor.raf.ui.view.dialog.grid;

import android.content.Context;
import android.view.View;

import com.daldelor.raf.ui.view.dialog.TransparentDialog;

/**
 * 宫格内容的透明对话框(如分享面板), 点击外部关闭
 */
public class TransparentgGridDialog extends TransparentDialog {

	public TransparentgGridDialog(Context context, int theme, View contentView, int x, int y, int gravity,
			int animStyle) {
		super(context, theme, contentView, x, y, gravity, animStyle, true);
	}
}
