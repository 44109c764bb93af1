/*
 * Parses a server reply as a JSON array and acts only on its first element: retCode "0030" counts
 * as success and its result goes to processResult and then the success callback. "0000" is
 * reported as the mobile number already being registered, and any other code is passed through
 * processError. The constructors can also fetch a CacheDaoHelper for the app's cache database
 * through DaoHelperManager. The one-argument processError and successHandler are inherited from
 * AxtJSONObjectResponseHandler.
 */
package com.melmerio.anxintou.net.handler.main;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.daldelor.raf.dao.DaoHelperManager;
import com.daldelor.raf.net.http.handler.IErrorResponseHandler;
import com.daldelor.raf.net.http.handler.ISuccessResponseHandler;
import com.melmerio.anxintou.dao.AxtDbNameGetter;
import com.melmerio.anxintou.dao.CacheDaoHelper;
import com.melmerio.anxintou.net.base.AxtJSONObjectResponseHandler;
import com.melmerio.anxintou.net.base.AxtResponseJSONObjcet;

import java.util.List;

public class FindMobileAxtResponseHandler extends AxtJSONObjectResponseHandler {

	protected Context mContext;
	/**
	 * Stays null when needDaoHelper is false, so subclasses must check it before use.
	 */
	protected CacheDaoHelper cacheDaoHelper;

	public FindMobileAxtResponseHandler(Context context) {
		this(context, true);
	}

	/**
	 * Calls the base no-argument constructor, so no success or error callbacks are registered
	 * through this path.
	 */
	public FindMobileAxtResponseHandler(Context context, boolean needDaoHelper) {
		mContext = context;
		if (needDaoHelper) {
			cacheDaoHelper = (CacheDaoHelper) DaoHelperManager.getDaoHelper(mContext, CacheDaoHelper.class, new AxtDbNameGetter());
		}
	}

	public FindMobileAxtResponseHandler(Context context, ISuccessResponseHandler<Object> successHandler, IErrorResponseHandler<String> errorHandler) {
		this(context, true, successHandler, errorHandler);
	}

	public FindMobileAxtResponseHandler(Context context, ISuccessResponseHandler<Object> successHandler, IErrorResponseHandler<String> errorHandler, boolean isAsyncProcessResult) {
		this(context, true, successHandler, errorHandler, isAsyncProcessResult);
	}

	public FindMobileAxtResponseHandler(Context context, boolean needDaoHelper, ISuccessResponseHandler<Object> successHandler, IErrorResponseHandler<String> errorHandler) {
		this(context, needDaoHelper, successHandler, errorHandler, false);
	}

	/**
	 * Every callback-taking constructor ends here, with needDaoHelper defaulting to true and
	 * isAsyncProcessResult to false unless given.
	 */
	public FindMobileAxtResponseHandler(Context context, boolean needDaoHelper, ISuccessResponseHandler<Object> successHandler, IErrorResponseHandler<String> errorHandler,
			boolean isAsyncProcessResult) {
		super(successHandler, errorHandler, isAsyncProcessResult);
		mContext = context;
		if (needDaoHelper) {
			cacheDaoHelper = (CacheDaoHelper) DaoHelperManager.getDaoHelper(mContext, CacheDaoHelper.class, new AxtDbNameGetter());
		}
	}

	/**
	 * Does nothing here, so the result reaches callers only through successHandler; subclasses
	 * override it to act on the payload first.
	 */
	@Override
	public void processResult(String retObj) throws Exception {

	}

	/**
	 * The returned boolean decides in processOverallResult whether the server message is then
	 * reported through the one-argument processError.
	 */
	@Override
	public boolean processError(String retCode, String retMsg) throws Exception {

		return crmProcessError(mContext, retCode, retMsg);
	}

	@Override
	protected void processOverallResult(String retObj) throws Exception {
		// The anonymous TypeReference subclass keeps the generic element type, so fastjson builds
		// AxtResponseJSONObjcet items instead of plain maps.
		List<AxtResponseJSONObjcet> list = JSON.parseObject(retObj, new TypeReference<List<AxtResponseJSONObjcet>>() {
		});
		// A null or empty array is reported as a service error and returns before get(0) can fail.
		if (list == null || list.size() < 1) {
			processError("服务异常");
			return;
		}
		AxtResponseJSONObjcet jsonResponse = list.get(0);
		if (!TextUtils.isEmpty(jsonResponse.getRetCode()) && "0030".equals(jsonResponse.getRetCode())) {
			processResult(jsonResponse.getResult());
			if (successHandler != null) {
				successHandler.success(jsonResponse.getResult());
			}
		} else if ("0000".equals(jsonResponse.getRetCode())) {
			processError("手机号已注册");
		} else if (TextUtils.isEmpty(jsonResponse.getRetMessage())) {
			processError("服务异常");
		} else {
			// Since crmProcessError returns true, the server's own message is reported unless a
			// subclass overrides processError to return false.
			if (processError(jsonResponse.getRetCode(), jsonResponse.getRetMessage())) {
				processError(jsonResponse.getRetMessage());
			}
		}
	}

	public static boolean crmProcessError(Context context, String retCode, String retMsg) throws Exception {

		return true;

	}

}
