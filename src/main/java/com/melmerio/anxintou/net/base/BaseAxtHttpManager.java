/*
 * Subclass of the framework HTTP manager that creates AxtRequest instances and hands them this
 * manager's request encoder and response decoder fields.
 */
package com.melmerio.anxintou.net.base;

import com.android.volley.Request;
import com.android.volley.Response;
import com.daldelor.raf.net.http.BaseHttpManager;
import com.daldelor.raf.net.http.coder.IRequestEncoder;
import com.daldelor.raf.net.http.coder.IResponseDecoder;

import java.util.Map;

public class BaseAxtHttpManager extends BaseHttpManager {

	public static final boolean CODER_ON = false;

	private IRequestEncoder requestEncoder;
	private IResponseDecoder responseDecoder;

	@Override
	protected Request<?> getRequest(int method, String requestUrl, Map<String, Object> params, Response.Listener<String> success, Response.ErrorListener error) {
		// Passes the encoder and decoder through as they are; a null one makes AxtRequest skip
		// that step.
		return new AxtRequest(method, requestUrl, params, success, error, requestEncoder, responseDecoder);
	}


}
