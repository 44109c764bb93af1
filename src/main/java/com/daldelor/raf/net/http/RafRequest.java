/*
 * Volley string request that packs all caller parameters into one requestJson form field at
 * construction. When Volley asks for the form parameters, that map runs through the optional
 * encoder. The raw response text runs through the optional decoder before it reaches the listener,
 * and each coder is skipped when null.
 */
package com.daldelor.raf.net.http;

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
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 核心网络请求类
 */

public class RafRequest extends StringRequest {

    /**
     * 请求参数
     */
    private Map<String, String> params;

    private IRequestEncoder requestEncoder;

    private IResponseDecoder responseDecoder;

    public RafRequest(int method, String url, Map<String, Object> params,
            Response.Listener<String> listener, Response.ErrorListener errorListener,
            IRequestEncoder requestEncoder, IResponseDecoder responseDecoder) {
        super(method, url, listener, errorListener);

        // Packed once here; this map is kept and handed out by getParams.
        this.params = getMapParams(params);
        this.requestEncoder = requestEncoder;
        this.responseDecoder = responseDecoder;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {

        // Null when no params were given, so Volley sends no form body.
        if (params == null) {
            return null;
        }

        // 对请求参数编码
        if (requestEncoder != null) {

            LogUtil.d("NET", "PARAMS_SOURCE", params.toString());
            // The stored map goes to the encoder along with the request URL and is then returned,
            // so whatever the encoder leaves in it becomes the request body.
            requestEncoder.encode(getUrl(), params);
        }

        LogUtil.d("NET", "PARAMS_FINAL", params.toString());

        return params;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {

            // Bytes are decoded with the charset that Volley parses from the response headers.
            String ret = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            if (responseDecoder != null) {
                LogUtil.d("NET", "RESULT_SOURCE", ret);
                ret = responseDecoder.decode(ret);
            }

            // Cache headers come from the raw response, so the cache entry follows the server's
            // headers while the delivered text is the decoded one.
            return Response.success(ret, HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            // An unknown charset becomes a ParseError, delivered to the error listener.
            return Response.error(new ParseError(e));
        }
    }

    /**
     * 将请求参数封装为json，放入requestJson参数中
     * 
     * <pre>
     * 如: a=1, b=2, c=3 ==>
     *                          {
     *                              "a": "1",
     *                              "b": "2",
     *                              "c": "3"
     *                          }
     * </pre>
     * @param sourceParams
     * @return
     */
    public Map<String, String> getMapParams(Map<String, Object> sourceParams) {
        if (sourceParams == null) {
            return null;
        }

        Map<String, String> finalParams = new HashMap<String, String>();

        try {
            JSONObject json = new JSONObject();
            for (Iterator<String> iterator = sourceParams.keySet().iterator(); iterator.hasNext();) {

                String key = iterator.next();
                // Values keep their JSON type: an Integer 1 is written as 1, a String "1" as "1",
                // and a null value drops its key.
                json.put(key, sourceParams.get(key));
            }
            finalParams.put("requestJson", json.toString());
        } catch (JSONException e) {
            // A JSON error leaves the map empty, without requestJson.
            LogUtil.e("NET", "服务异常", e);
        }

        return finalParams;
    }
}
