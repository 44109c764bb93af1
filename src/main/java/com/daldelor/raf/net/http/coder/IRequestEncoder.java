/*
 * Hook that rewrites request parameters in place before sending.
 */
package com.daldelor.raf.net.http.coder;

import java.util.Map;

/**
 * 请求参数编码(加密/签名), 直接修改传入的参数
 */
public interface IRequestEncoder {

	public void encode(String url, Map<String, String> params);
}
