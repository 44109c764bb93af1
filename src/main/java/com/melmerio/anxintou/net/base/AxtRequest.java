/*
 * Volley string request that turns its parameters into strings once, at construction. When Volley
 * asks for the form body, the parameters can be passed through a request encoder. The body string
 * can be passed through a response decoder before it reaches the success listener.
 */
package com.melmerio.anxintou.net.base;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.daldelor.raf.net.http.coder.IRequestEncoder;
import com.daldelor.raf.net.http.coder.IResponseDecoder;
import com.daldelor.raf.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class AxtRequest extends StringRequest {

	private Map<String, String> params;
	private IResponseDecoder responseDecoder;
	private IRequestEncoder requestEncoder;

	public AxtRequest(int method, String url, Map<String, Object> params, Response.Listener<String> listener, Response.ErrorListener errorListener, IRequestEncoder requestEncoder, IResponseDecoder responseDecoder) {
		super(method, url, listener, errorListener);
		// Converted here so getParams can hand Volley a Map<String,String>; a null map stays null,
		// which gives no form body.
		this.params = getMapParams(params);
		this.requestEncoder=requestEncoder;
		this.responseDecoder=responseDecoder;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		if (params==null){
			return null;
		}else{
			if(requestEncoder!=null){
				LogUtil.d("NET", "PARAMS_SOURCE", params.toString());
				// The encoder is handed the stored map itself and nothing it returns is used, so
				// only changes it makes to that map reach the request.
				requestEncoder.encode(getUrl(), params);
			}

			LogUtil.d("NET", "PARAMS_FINAL", params.toString());
			return params;
		}
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		Response<String> parsed;
		try {
			// The charset comes from the Content-Type header, and Volley's parseCharset falls back
			// to ISO-8859-1 when none is given.
			String ret = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

			if(responseDecoder!=null){
				LogUtil.d("NET", "RESULT_SOURCE", ret);
				ret = responseDecoder.decode(ret);
			}

			parsed = Response.success(ret,HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			parsed = Response.error(new ParseError(e));
		}
		return parsed;
	}

	/**
	 * Each value becomes its toString(), and a null value is kept as a null entry; for example
	 * {id=5, tag=null} gives {"id"="5", "tag"=null}.
	 */
	public Map<String, String> getMapParams(Map<String, Object> params) {
		Map<String, String> stringParams = null;
		if(params==null){
			stringParams = null;
		}else{
			stringParams = new HashMap<String, String>();
			String stringValue;
			for (String key : params.keySet()) {
				Object o = params.get(key);
				stringValue = null;
				if(o!=null){
					stringValue=o.toString();
				}
				stringParams.put(key, stringValue);
			}
		}
		return stringParams;
	}
}
