/*
 * Shows short messages as toasts, either in the default place or centred on the screen.
 */
package com.daldelor.raf.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {

	public static void msgShow(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}

	public static void msgShowCenter(Context context, String msg, int duration) {
		Toast toast = Toast.makeText(context, msg, duration);
		// Zero offsets keep the toast exactly centred.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
