/*
 * Downloads a file from url into filePath on a new thread. It passes the callbacks and the
 * progress listener to HttpFileManager.get and reports any thrown exception to errorHandler with a
 * fixed update-failed message.
 */
package com.melmerio.anxintou.net.handler;

import android.content.Context;
import android.os.Looper;

import com.daldelor.raf.net.http.HttpFileManager;
import com.daldelor.raf.net.http.IProgressLoad;
import com.daldelor.raf.net.http.handler.IErrorResponseHandler;
import com.daldelor.raf.net.http.handler.ISuccessResponseHandler;
import com.daldelor.raf.util.LogUtil;

public class InterfaceManagerBase {
	

	public static void getNewVersionFile(final Context context, final String url, final String filePath,
										 final ISuccessResponseHandler<String> successHandler, final IErrorResponseHandler<String> errorHandler, final IProgressLoad progress) throws Exception {
		LogUtil.d("NET", "url", url);

		Thread thread = new Thread() {

			@Override
			public void run() {
				// Looper.prepare must come before Looper.loop, which blocks until the looper is
				// quit, so the thread keeps running after the download call returns.
				Looper.prepare();
				try {
					HttpFileManager.get(url, filePath, successHandler, errorHandler, progress);
				} catch (Exception e) {
					LogUtil.e("UPDATE", "更新失败", e);
					if (errorHandler!=null){
						try {
							errorHandler.error("更新失败");
						} catch (Exception e1) {}
					}
				}

				Looper.loop();
			}
		};
		thread.start();

	}
}
