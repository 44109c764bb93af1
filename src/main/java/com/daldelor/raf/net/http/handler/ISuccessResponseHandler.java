/*
 * Callback given a successful result; it may throw any exception.
 */
package com.daldelor.raf.net.http.handler;

/**
 * 请求成功的回调
 */
public interface ISuccessResponseHandler<T> {

	public void success(T retObj) throws Exception;
}
