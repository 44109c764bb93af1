/*
 * Sends Volley requests through one process-wide manager of a subclass type, which builds the
 * concrete request in getRequest. request stores the cache flag and timeout, initRequest applies
 * them to the built request with a retry policy, and the result is queued on a lazily created
 * queue. Until getInstance has succeeded, request silently sends nothing.
 */
package com.daldelor.raf.net.http;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.daldelor.raf.util.LogUtil;

import java.lang.reflect.Constructor;
import java.util.Map;

public abstract class BaseHttpManager {

    /**
     * Milliseconds: 10 * 1000 = 10 seconds, used as the timeout given to the retry policy.
     */
    public static final int SOCKET_TIMEOUT_DEFAULT = 10 * 1000;

    protected int timeout = SOCKET_TIMEOUT_DEFAULT;

    protected boolean shouldCache = false;

    private RequestQueue mRequestQueue;

    private static BaseHttpManager httpManager;

    public synchronized static <T extends BaseHttpManager> BaseHttpManager getInstance(
            Class<T> baseHttpManagerClass) {
        try {
            // Only the first successful call creates the instance, and later calls return it
            // whatever class they pass; a failed construction leaves null, so the next call tries
            // again.
            if (httpManager == null) {
                Constructor<T> c = baseHttpManagerClass.getDeclaredConstructor();
                c.setAccessible(true);
                httpManager = c.newInstance();
            }
        } catch (Exception e) {
            LogUtil.e("NET", "网络错误", e);
            httpManager = null;
        }
        return httpManager;
    }

    public RequestQueue getRequestQueue(Context context) {
        // The queue is built once with the context of the first call; contexts passed later are
        // not used for it.
        if (mRequestQueue == null) {
            mRequestQueue = BaseVolley.newRequestQueue(context);
        }

        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Context context, Request<T> req) {
        getRequestQueue(context).add(req);
    }

    public void request(Context context, int method, String url, Map<String, Object> params,
            Response.Listener<String> listener, Response.ErrorListener errorListener,
            boolean shouldCache, int timeout) {

        LogUtil.d("NET", "URL", url);

        if (httpManager != null) {
            // Set on this instance before initRequest reads them, and they stay there for any
            // later request built without new values.
            this.shouldCache = shouldCache;
            this.timeout = timeout;
            httpManager.addToRequestQueue(context,
                    initRequest(method, url, params, listener, errorListener));
        }
    }

    protected abstract Request<?> getRequest(int method, String url, Map<String, Object> params,
            Response.Listener<String> listener, Response.ErrorListener errorListener);

    private Request<?> initRequest(int method, String url, Map<String, Object> params,
            Response.Listener<String> listener, Response.ErrorListener errorListener) {

        Request<?> request = getRequest(method, url, params, listener, errorListener);

        if (request != null) {
            request.setShouldCache(shouldCache);
            // 不重试
            RetryPolicy retryPolicy = new DefaultRetryPolicy(timeout, 0, 0.0F);
            // The timeout is in milliseconds, and with zero retries and a backoff multiplier of 0
            // it is never lengthened, so a timed-out request fails after one attempt.
            request.setRetryPolicy(retryPolicy);
        }
        return request;
    }

    public void cancelAll() {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {

                @Override
                public boolean apply(Request<?> request) {
                    // Matches every request, so all pending requests in this queue are cancelled.
                    return true;
                }
            });
        }
    }

    /**
     * @param shouldCache
     *            the shouldCache to set
     */
    public void setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
    }

    /**
     * @param timeout
     *            the timeout to set
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
