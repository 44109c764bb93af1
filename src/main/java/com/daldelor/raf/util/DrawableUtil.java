/*
 * Helpers for setting a view background across API levels and for sizing an image to its view's
 * width.
 */
package com.daldelor.raf.util;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

public class DrawableUtil {
	/**
	 * API 16及以上调用setBackground()，否则调用setBackgroundDrawable()
	 * @param background
	 * @param view
	 */
	@SuppressLint("NewApi")
	public static void setBackground(Drawable background, View view) {
		if (Build.VERSION.SDK_INT >= 16) {
			view.setBackground(background);
		} else {
			view.setBackgroundDrawable(background);
		}
	}

	// 按控件宽度计算图片等比高度，并设置为CENTER_CROP
	public static int fitWidth(ImageView imageView) {
		Drawable d = imageView.getDrawable();
		// Scales the drawable's height by view width over drawable width: a 1080-wide view with a
		// 540 by 300 drawable gives 600. The height is returned, not applied.
		int height = (int) ((float) imageView.getWidth() / d.getMinimumWidth() * d.getMinimumHeight());
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

		return height;
	}
}
