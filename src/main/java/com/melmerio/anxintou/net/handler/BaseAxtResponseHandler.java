/*
 * Base for the app's response handlers. It keeps the Context and, unless told not to, looks up a
 * CacheDaoHelper for the app database through DaoHelperManager so that subclasses can cache
 * results. Its processResult does nothing. Its processError routes to crmProcessError, which
 * returns true, so every failed response that carries a message reaches the error callback.
 */
package com.melmerio.anxintou.net.handler;

import android.content.Context;

import com.daldelor.raf.dao.DaoHelperManager;
import com.daldelor.raf.net.http.handler.IErrorResponseHandler;
import com.daldelor.raf.net.http.handler.ISuccessResponseHandler;
import com.melmerio.anxintou.dao.AxtDbNameGetter;
import com.melmerio.anxintou.dao.CacheDaoHelper;
import com.melmerio.anxintou.net.base.AxtJSONObjectResponseHandler;

public class BaseAxtResponseHandler extends AxtJSONObjectResponseHandler {

	protected Context mContext;
	protected CacheDaoHelper cacheDaoHelper;

	public BaseAxtResponseHandler (Context context) {
		// This single-argument form requests the cache helper but sets no callbacks, so only
		// subclass hooks see results.
		this(context, true);
	}

	/**
	 * This path uses the superclass no-argument constructor, so both callbacks are null and
	 * results are parsed inline.
	 */
	public BaseAxtResponseHandler (Context context, boolean needDaoHelper) {
		this.mContext = context;
		if (needDaoHelper) {
			cacheDaoHelper = (CacheDaoHelper) DaoHelperManager.getDaoHelper(mContext, CacheDaoHelper.class, new AxtDbNameGetter());
		}
	}


	public BaseAxtResponseHandler (Context context, ISuccessResponseHandler<Object> successHandler, IErrorResponseHandler<String> errorHandler) {
		this(context, true, successHandler, errorHandler);
	}

	/**
	 * @param isAsyncProcessResult 异步解析返回数据结果
	 */
	public BaseAxtResponseHandler (Context context, ISuccessResponseHandler<Object> successHandler, IErrorResponseHandler<String> errorHandler, boolean isAsyncProcessResult) {
		this(context, true, successHandler, errorHandler, isAsyncProcessResult);
	}

	/**
	 * Defaults to inline parsing on the caller's thread.
	 */
	public BaseAxtResponseHandler (Context context, boolean needDaoHelper, ISuccessResponseHandler<Object> successHandler, IErrorResponseHandler<String> errorHandler) {
		this(context, needDaoHelper, successHandler, errorHandler, false);
	}

	/**
	 * @param isAsyncProcessResult 异步解析返回数据结果
	 */
	public BaseAxtResponseHandler (Context context, boolean needDaoHelper, ISuccessResponseHandler<Object> successHandler, IErrorResponseHandler<String> errorHandler, boolean isAsyncProcessResult) {
		super(successHandler, errorHandler, isAsyncProcessResult);
		this.mContext = context;
		if (needDaoHelper) {
			cacheDaoHelper = (CacheDaoHelper) DaoHelperManager.getDaoHelper(mContext, CacheDaoHelper.class, new AxtDbNameGetter());
		}
	}

	@Override
	public void processResult(String retObj) throws Exception {

	}

	@Override
	public boolean processError(String retCode, String retMsg) throws Exception {
		// A true result tells processOverallResult to forward retMsg to errorHandler.
		return crmProcessError(mContext, retCode, retMsg);
	}

	public static boolean crmProcessError (Context context, String retCode, String retMsg) throws Exception {
		return true;
	}

}
