/*
 * Hook that turns a raw response string into decoded text.
 */
package com.daldelor.raf.net.http.coder;

/**
 * 返回结果解码(解密)
 */
public interface IResponseDecoder {

	public String decode(String response);
}
