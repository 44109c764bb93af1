/*
 * Caches each successful result string under a single key by building a new CommonCache and saving
 * it through the cache helper.
 */
package com.melmerio.anxintou.net.handler;

import android.content.Context;

import com.daldelor.raf.model.CommonCache;
import com.daldelor.raf.net.http.handler.IErrorResponseHandler;
import com.daldelor.raf.net.http.handler.ISuccessResponseHandler;

public class CommonResponseHandler extends BaseAxtResponseHandler {

	protected String key;

	public CommonResponseHandler (Context context) {
		// Here key and the cache helper stay null, so processResult saves nothing.
		super(context, false);
	}

	public CommonResponseHandler (Context context, String key, ISuccessResponseHandler<Object> successHandler, IErrorResponseHandler<String> errorHandler) {
		super(context, true, successHandler, errorHandler);
		this.key = key;
	}

	@Override
	public void processResult(String retObj) throws Exception {
		if (retObj != null) {
			// Unlike the detail handler, no existing entry is looked up first; a new object is
			// saved each time.
			CommonCache commonCache = new CommonCache();
			commonCache.setKey(key);
			commonCache.setValue(retObj);

			if (cacheDaoHelper != null) {
				cacheDaoHelper.saveCommonCache(commonCache);
			}

		}
	}
}
