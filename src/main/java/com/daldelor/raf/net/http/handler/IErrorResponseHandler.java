/*
 * Callback given a failure value; it may throw any exception.
 */
package com.daldelor.raf.net.http.handler;

/**
 * 请求失败的回调
 */
public interface IErrorResponseHandler<T> {

	public void error(T retObj) throws Exception;
}
