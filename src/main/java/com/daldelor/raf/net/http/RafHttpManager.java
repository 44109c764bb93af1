/*
 * Static shortcut for POST requests that wraps the caller's handlers in the library's Volley
 * listeners before sending.
 */
package com.daldelor.raf.net.http;

import android.content.Context;

import com.android.volley.Request;
import com.daldelor.raf.net.http.handler.IErrorResponseHandler;
import com.daldelor.raf.net.http.handler.ISuccessResponseHandler;
import com.daldelor.raf.net.http.listener.BaseErrorListener;
import com.daldelor.raf.net.http.listener.BaseSuccessListener;

import java.util.Map;

/**
 * Posts through the BaseRafHttpManager instance with the default timeout.
 */
public class RafHttpManager {

	public static void post(Context context, String requestUrl, Map<String, Object> params,
			ISuccessResponseHandler<String> response, IErrorResponseHandler<String> errorHandler) {
		// Both listener wrappers check for a null handler, so either handler may be null and the
		// result is then only logged; the response type is String.
		BaseHttpManager.getInstance(BaseRafHttpManager.class).request(context,
				Request.Method.POST, requestUrl, params, new BaseSuccessListener<String>(response),
				new BaseErrorListener(errorHandler), false, BaseHttpManager.SOCKET_TIMEOUT_DEFAULT);
	}
}
