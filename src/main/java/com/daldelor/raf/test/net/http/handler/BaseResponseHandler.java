/*
 * Success handler for test requests that only logs the returned text under the NET tag.
 */
package com.daldelor.raf.test.net.http.handler;

import com.daldelor.raf.net.http.handler.ISuccessResponseHandler;
import com.daldelor.raf.util.LogUtil;

/**
 * 测试请求的回调: 记录返回内容
 */
public class BaseResponseHandler implements ISuccessResponseHandler<String> {

	@Override
	public void success(String retObj) throws Exception {
		LogUtil.d("NET", "TEST_RESULT", retObj);
	}
}
