/*
 * Maps Volley failures to user-facing messages chosen by error type and passes them to an optional
 * handler, logging every error first.
 */
package com.daldelor.raf.net.http.listener;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.daldelor.raf.net.http.handler.IErrorResponseHandler;
import com.daldelor.raf.util.LogUtil;

/**
 * Turns Volley's error into a message for the library's error handler, which may be null.
 */
public class BaseErrorListener implements Response.ErrorListener {

	private IErrorResponseHandler<String> handler;

	public BaseErrorListener(IErrorResponseHandler<String> handler) {
		this.handler = handler;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		LogUtil.e("NET", "网络错误", error);
		// Logging comes before this check, so an error is recorded even when no handler is set.
		if (handler == null) {
			return;
		}
		String msg;
		// In Volley, NoConnectionError is a kind of NetworkError, so both get the connection
		// message; timeouts get their own message and every other error, such as a server error,
		// gets the generic one.
		if (error instanceof NoConnectionError || error instanceof NetworkError) {
			msg = "无法连接，请检查网络";
		} else if (error instanceof TimeoutError) {
			msg = "网络超时，请稍后再试";
		} else {
			msg = "服务异常";
		}
		// Exceptions from the handler are caught and logged so they do not propagate back into
		// Volley's delivery.
		try {
			handler.error(msg);
		} catch (Exception e) {
			LogUtil.e("NET", "网络错误", e);
		}
	}
}
