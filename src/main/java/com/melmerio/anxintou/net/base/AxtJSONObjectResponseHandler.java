/*
 * Turns a raw response string into calls on subclass hooks and optional callbacks. success
 * receives the body and runs processOverallResult either inline or on an AsyncTask.
 * processOverallResult parses a JSON array of AxtResponseJSONObjcet and reads only its first
 * element. A successful element goes to processResult and then to successHandler. A failed one
 * goes to processError, whose two-argument form lets subclasses decide whether errorHandler is
 * told.
 */
package com.melmerio.anxintou.net.base;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.daldelor.raf.net.http.handler.IErrorResponseHandler;
import com.daldelor.raf.net.http.handler.ISuccessResponseHandler;
import com.daldelor.raf.util.LogUtil;

import java.util.List;

/**
 * 自定义的Response接口，统一返回结果的Code解析，方便处理异常
 */
public abstract class AxtJSONObjectResponseHandler implements ISuccessResponseHandler<String> {

	protected IErrorResponseHandler<String> errorHandler;
	protected ISuccessResponseHandler<Object> successHandler;
	/**
	 * When true, parsing runs in doInBackground, so processResult and both callbacks run off the
	 * calling thread.
	 */
	protected boolean isAsyncProcessResult = false;
	
	public AxtJSONObjectResponseHandler () {
		this.errorHandler = null;
		this.successHandler = null;
	}
	
	public AxtJSONObjectResponseHandler (ISuccessResponseHandler<Object> successHandler, IErrorResponseHandler<String> errorHandler) {
		this.errorHandler = errorHandler;
		this.successHandler = successHandler;
	}
	
	public AxtJSONObjectResponseHandler (ISuccessResponseHandler<Object> successHandler, IErrorResponseHandler<String> errorHandler, boolean isAsyncProcessResult) {
		this.errorHandler = errorHandler;
		this.successHandler = successHandler;
		this.isAsyncProcessResult = isAsyncProcessResult;
	}

	@Override
	public void success(String retObj) throws Exception {
		// A null or empty body is dropped silently, and neither callback fires.
		if (!TextUtils.isEmpty(retObj)) {
			try {
				if (isAsyncProcessResult) {
					AsyncProcessResultTask task = new AsyncProcessResultTask();
					task.execute(retObj);
				} else {
					processOverallResult(retObj);
				}
			} catch (Exception e) {
				LogUtil.e("NET", "服务异常", e);
				if (errorHandler != null) {
					errorHandler.error("服务异常");
				}
			}
		}
	}

	private class AsyncProcessResultTask extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				if (params != null && params.length > 0) {
					processOverallResult(params[0]);
				}
			} catch (Exception e) {
				LogUtil.e("NET", "服务异常", e);
				try {
					errorHandler.error("服务异常");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				return false;
			}
			return true;
		}

	}
	
	
	protected void processOverallResult (String retObj) throws Exception {
		
		List<AxtResponseJSONObjcet> list = JSON.parseObject(retObj, new TypeReference<List<AxtResponseJSONObjcet>>() {});
		
		// A body of "[]" gives an empty list, and a body of "null" gives no list; both are
		// reported with the generic service-error message.
		if (list == null || list.size()<1) {
			processError("服务异常");
			return;
		}
		
		AxtResponseJSONObjcet jsonResponse = list.get(0);
		if (jsonResponse.isSuccess()) {
			processResult(jsonResponse.getResult());
			if (successHandler != null) {
				successHandler.success(jsonResponse.getResult());
			}
		} else {
			// A failure without a message reports the generic message and skips the code-based
			// hook.
			if (TextUtils.isEmpty(jsonResponse.getRetMessage())) {
				processError("服务异常");
			} else {
				// The subclass hook returns true to forward the server message to errorHandler;
				// false suppresses it.
				if (processError(jsonResponse.getRetCode(), jsonResponse.getRetMessage())) {
					processError(jsonResponse.getRetMessage());
				}
			}
		}
	}

	protected void processError(String errMsg) throws Exception {
		if (errorHandler != null) {
			errorHandler.error(errMsg);
		}
	}
	
	/**
	 * 解析返回结果的具体实现
	 */
	public abstract void processResult(String retObj) throws Exception;

	/**
	 * 解析返回结果Code，是否进行回调提示error
	 */
	public abstract boolean processError(String retCode, String retMsg) throws Exception;

}
