/*
 * Reads the Wi-Fi MAC address and the IMEI, giving an empty string when the service, the value or
 * the permission is missing.
 */
package com.melmerio.anxintou.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.daldelor.raf.util.LogUtil;

/**
 * 设备标识: 随请求发给服务器; 系统不给时为空串
 */
public class SystemUtil {

	public static String getLocalMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		String mac = info == null ? null : info.getMacAddress();
		return mac == null ? "" : mac;
	}

	public static String getImei(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm == null ? null : tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (SecurityException e) {
			// Without the phone-state permission getDeviceId throws SecurityException; this is
			// logged as a warning and an empty string is returned.
			LogUtil.w("SYSTEM", "IMEI", e.getMessage());
			return "";
		}
	}
}
