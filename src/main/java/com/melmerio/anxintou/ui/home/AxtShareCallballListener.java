/*
 * Share callback that, when fired, records the share on the server for the given user id, passing
 * the caller's success and error handlers through unchanged.
 */
package com.melmerio.anxintou.ui.home;

import android.content.Context;

import com.daldelor.raf.net.http.handler.IErrorResponseHandler;
import com.daldelor.raf.net.http.handler.ISuccessResponseHandler;
import com.daldelor.raf.ui.view.share.ShareCallbackListener;
import com.melmerio.anxintou.net.InterfaceManagerMain;

public class AxtShareCallballListener extends ShareCallbackListener {

	private Context mContetx;
	private int userId;

	private ISuccessResponseHandler<Object> successResponseHandler;
	private IErrorResponseHandler<String> errorResponseHandler;

	public AxtShareCallballListener(Context context, int userId,
			ISuccessResponseHandler<Object> successResponseHandler,
			IErrorResponseHandler<String> errorResponseHandler) {
		super();
		this.mContetx = context;
		this.userId = userId;
		this.successResponseHandler = successResponseHandler;
		this.errorResponseHandler = errorResponseHandler;
	}

	@Override
	public void callback(Object t) {
		// The object passed to the callback is ignored; each invocation sends one record request.
		InterfaceManagerMain.addShareRecord(mContetx, userId,
				successResponseHandler, errorResponseHandler);
	}

}
