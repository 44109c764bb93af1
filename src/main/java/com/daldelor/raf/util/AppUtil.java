package com.daldelor.raf.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

public class AppUtil {

	/**
	 * True when the server's version code is above the installed one, that is, an update is due.
	 */
	public static boolean compareVersion(Context context, int serverVersionCode) {
		try {
			int current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			return serverVersionCode > current;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.e("APP", "版本错误", e);
			return false;
		}
	}

	/**
	 * Hands the downloaded apk to the system installer.
	 */
	public static void update(Context context, File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
