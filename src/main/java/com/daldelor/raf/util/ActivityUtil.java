/*
 * Static helpers that start an activity by class, optionally with extras or intent flags, and read
 * a string resource.
 */
package com.daldelor.raf.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ActivityUtil {

	public static void gotoActivity(Context context, Class<?> activity) {
		context.startActivity(new Intent(context, activity));
	}

	public static void gotoActivity(Context context, Class<?> activity, Bundle extras) {
		Intent intent = new Intent(context, activity);
		// Null extras start the activity without any.
		if (extras != null) {
			intent.putExtras(extras);
		}
		context.startActivity(intent);
	}

	public static void gotoActivity(Context context, Class<?> activity, int intentFlags) {
		Intent intent = new Intent(context, activity);
		// Flags are added to the intent's existing ones; from a non-activity context,
		// FLAG_ACTIVITY_NEW_TASK is needed here.
		intent.addFlags(intentFlags);
		context.startActivity(intent);
	}

	public static String getStringByRid(Context context, int resId) {
		return context.getResources().getString(resId);
	}
}
