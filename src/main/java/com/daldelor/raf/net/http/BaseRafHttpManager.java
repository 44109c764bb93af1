/*
 * Supplies BaseHttpManager with RafRequest objects, handing each one this manager's parameter
 * encoder and response decoder.
 */
package com.daldelor.raf.net.http;

import com.android.volley.Request;
import com.android.volley.Response;
import com.daldelor.raf.net.http.coder.IRequestEncoder;
import com.daldelor.raf.net.http.coder.IResponseDecoder;

import java.util.Map;

/**
 * The library's http manager: every request is a RafRequest.
 */
public class BaseRafHttpManager extends BaseHttpManager {

	private IRequestEncoder requestEncoder;

	private IResponseDecoder responseDecoder;

	/**
	 * Overrides the base factory so every request built here is a RafRequest sharing the same
	 * encoder and decoder instances.
	 */
	@Override
	protected Request<?> getRequest(int method, String url, Map<String, Object> params,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		return new RafRequest(method, url, params, listener, errorListener, requestEncoder,
				responseDecoder);
	}
}
