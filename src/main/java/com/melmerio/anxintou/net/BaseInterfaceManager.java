/*
 * Builds absolute request URLs by joining a fixed base address, the "/p2pWechat" segment and a
 * caller-supplied relative path, then hands each request to AxtHttpManager.post, either with its
 * default timing or with an explicit timeout.
 */
package com.melmerio.anxintou.net;

import android.content.Context;

import com.daldelor.raf.net.http.handler.IErrorResponseHandler;
import com.melmerio.anxintou.net.base.AxtHttpManager;
import com.melmerio.anxintou.net.base.AxtJSONObjectResponseHandler;

import java.util.Map;

public class BaseInterfaceManager {
	public static void post(Context context, String url, Map<String, Object> params, AxtJSONObjectResponseHandler successHandler,
			IErrorResponseHandler<String> errorHandler) {
		url = getBaseAbsoluteUrl(context, url);
		AxtHttpManager.post(context, url, params, successHandler, errorHandler);
	}
	public static void post(Context context, String url, Map<String, Object> params, int timeout, AxtJSONObjectResponseHandler successHandler, IErrorResponseHandler<String> errorHandler) {
		url = getBaseAbsoluteUrl(context, url);
		AxtHttpManager.post(context, url, params, timeout, successHandler, errorHandler);
	}
	
	
	public static String getBaseAbsoluteUrl(Context context, String relativeUrl) {
		// No separator is inserted, so relativeUrl must start with "/": for example "/LoanAction"
		// becomes the base address followed by "/p2pWechat/LoanAction".
		return getBaseUrl(context) + "/p2pWechat" + relativeUrl;
	}
	
	public static String getBaseUrl(Context context) {
        return "https://mp.lending-app.example";
    }
}
