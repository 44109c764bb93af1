/*
 * Wraps the network check and a set of flags kept in the "app_config" shared preferences file,
 * with a static getter and setter for each flag. Each pair uses the same file and key, so a value
 * written through a setter is what its getter later reads back. Every call needs a Context, and
 * nothing is cached in memory, so each read goes back to the preferences file.
 */
package com.melmerio.anxintou.core;

import android.content.Context;

import com.daldelor.raf.util.NetUtil;
import com.daldelor.raf.util.SharedPreferencesUtil;

/**
 * 系统状态控制
 * 
 */
public class SystemStatus {
	
	/**当前是否有网络状态**/
	public static boolean isOnline(Context context) {
		return NetUtil.isNetworkConnected(context);
	}
	
	/** 是否登陆*/
	public static boolean isLogined(Context context) {
		// Reads the flag written by setLogined; what it returns before any value is set depends on
		// SharedPreferencesUtil.
		return SharedPreferencesUtil.getSharePreBoolean(context,
				"app_config", "isLogined");
	}

	/** 是否登陆*/
	public static void setLogined(Context context,boolean isLogined) {
		SharedPreferencesUtil.putSharePre(context,
				"app_config", "isLogined", isLogined);
	}

	/**是否体验账户登陆*/
	public static boolean isExperienceAccount(Context context) {
		return SharedPreferencesUtil.getSharePreBoolean(context,"app_config",
				"isExperienceAccount");
	}

	/**是否体验账户登陆*/
	public static void setExperienceAccount(Context context,boolean isExperienceAccount) {
		SharedPreferencesUtil.putSharePre(context,"app_config",
				"isExperienceAccount", isExperienceAccount);
	}

	/**是否有新版本发布*/
	public static boolean isExistUpdate(Context context) {
		return SharedPreferencesUtil.getSharePreBoolean(context,"app_config","isExistUpdate");
	}
	
	/**是否有新版本发布*/
	public static void setExistUpdate(Context context,boolean isExistUpdate) {
		SharedPreferencesUtil.putSharePre(context,"app_config","isExistUpdate", isExistUpdate);
	}

	/**手势密码是否开启*/
	public static boolean isPatterLockOn(Context context) {
		// The key is "isPatternLockOn" while the method names say PatterLock; keep the key
		// unchanged to read values already stored.
		return SharedPreferencesUtil.getSharePreBoolean(context,"app_config","isPatternLockOn");
	}

	/**手势密码是否开启*/
	public static void setPatterLockOn(Context context,boolean isOn) {
		SharedPreferencesUtil.putSharePre(context,"app_config", "isPatternLockOn", isOn);
	}
	
	public static String getLastTipUpdateDate(Context context) {
		// Returns an empty string when no date has been stored yet.
		return SharedPreferencesUtil.getSharePreStr(context, "app_config", "last_tip_update", "");
	}
	
	public static void setLastTipUpdateDate(Context context, String date) {
		SharedPreferencesUtil.putSharePre(context, "app_config", "last_tip_update",date);
	}
}
