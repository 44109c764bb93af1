/*
 * Caches each successful result string under a key and pk pair. An existing entry for the pair is
 * fetched and overwritten, or a new one is created, and then it is saved through the cache helper.
 */
package com.melmerio.anxintou.net.handler;

import android.content.Context;

import com.daldelor.raf.model.CommonDetailCache;
import com.daldelor.raf.net.http.handler.IErrorResponseHandler;
import com.daldelor.raf.net.http.handler.ISuccessResponseHandler;

public class CommonDetailResponseHandler extends BaseAxtResponseHandler {

	protected String key;
	protected String pk;

	public CommonDetailResponseHandler (Context context) {
		// With this constructor, key, pk and the cache helper are all null, so processResult saves
		// nothing.
		super(context, false);
	}

	public CommonDetailResponseHandler (Context context, String key, String pk, ISuccessResponseHandler<Object> successHandler, IErrorResponseHandler<String> errorHandler) {
		super(context, true, successHandler, errorHandler);
		this.key = key;
		this.pk = pk;
	}

	@Override
	public void processResult(String retObj) throws Exception {
		if (retObj != null) {
			// Without a cache helper, a fresh object is built here but never saved.
			CommonDetailCache commonDetailCache = cacheDaoHelper != null ? cacheDaoHelper.getCommonDetailCacheByKeyPk(key, pk) : null;
			if (commonDetailCache == null) {
				commonDetailCache = new CommonDetailCache();
			}
			commonDetailCache.setKey(key);
			commonDetailCache.setPk(pk);
			commonDetailCache.setValue(retObj);

			if (cacheDaoHelper != null) {
				cacheDaoHelper.saveCommonDetailCache(commonDetailCache);
			}

		}
	}
}
