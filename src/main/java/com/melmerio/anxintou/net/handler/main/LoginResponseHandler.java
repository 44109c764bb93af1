/*
 * Handles the login reply: a non-null result is parsed into a User, stored in the local user
 * cache, and signed in with Umeng analytics under its mobile id. Both constructors pass false, so
 * no CacheDaoHelper is created.
 */
package com.melmerio.anxintou.net.handler.main;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.daldelor.raf.net.http.handler.IErrorResponseHandler;
import com.daldelor.raf.net.http.handler.ISuccessResponseHandler;
import com.melmerio.anxintou.model.User;
import com.melmerio.anxintou.net.handler.BaseAxtResponseHandler;
import com.umeng.analytics.MobclickAgent;

public class LoginResponseHandler extends BaseAxtResponseHandler {

	public LoginResponseHandler(Context context) {
		super(context, false);
	}

	public LoginResponseHandler(Context context, ISuccessResponseHandler<Object> successHandler, IErrorResponseHandler<String> errorHandler) {
		super(context, false, successHandler, errorHandler);
	}

	@Override
	public void processResult(String retObj) throws Exception {
		if (retObj != null) {
			User user = JSON.parseObject(retObj, User.class);
			User.saveUserToCache(mContext, user);
			MobclickAgent.onProfileSignIn(user.getMobileid());
		}
	}
}
