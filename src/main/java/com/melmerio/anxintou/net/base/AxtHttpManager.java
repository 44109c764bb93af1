/*
 * Sends POST requests through the shared HTTP manager selected by BaseAxtHttpManager.class, whose
 * getRequest builds AxtRequest objects. The response handler is wrapped in a success listener and
 * the error handler in an error listener, so the returned string is parsed by
 * AxtJSONObjectResponseHandler.
 */
package com.melmerio.anxintou.net.base;

import android.content.Context;

import com.android.volley.Request;
import com.daldelor.raf.net.http.BaseHttpManager;
import com.daldelor.raf.net.http.handler.IErrorResponseHandler;
import com.daldelor.raf.net.http.listener.BaseErrorListener;
import com.daldelor.raf.net.http.listener.BaseSuccessListener;

import java.util.Map;

public class AxtHttpManager {

	/**
	 * Uses the default timeout. The handler receives the response body as a string through the
	 * success listener.
	 */
	public static void post (Context context, String requestUrl, Map<String, Object> params, final AxtJSONObjectResponseHandler response, IErrorResponseHandler<String> errorHandler) {
		// Delegates to the overload below with the manager's default socket timeout.
		post(context, requestUrl, params, BaseHttpManager.SOCKET_TIMEOUT_DEFAULT, response, errorHandler);
	}

	public static void post (Context context, String requestUrl, Map<String, Object> params, int timeoutMs, final AxtJSONObjectResponseHandler response, IErrorResponseHandler<String> errorHandler) {
		BaseHttpManager.getInstance(BaseAxtHttpManager.class).request(context, Request.Method.POST, requestUrl, params, new BaseSuccessListener<String>(response), new BaseErrorListener(errorHandler), false, timeoutMs);
	}

}
