package com.daldelor.raf.net.http.listener;

import com.android.volley.Response;
import com.daldelor.raf.net.http.handler.ISuccessResponseHandler;
import com.daldelor.raf.util.LogUtil;

/**
 * Hands Volley's answer to the library's success handler; what the handler throws is logged.
 */
public class BaseSuccessListener<T> implements Response.Listener<T> {

	private ISuccessResponseHandler<T> handler;

	public BaseSuccessListener(ISuccessResponseHandler<T> handler) {
		this.handler = handler;
	}

	@Override
	public void onResponse(T response) {
		LogUtil.d("NET", "RESULT", String.valueOf(response));
		if (handler != null) {
			try {
				handler.success(response);
			} catch (Exception e) {
				LogUtil.e("NET", "服务异常", e);
			}
		}
	}
}
