/*
 * Appends a map of parameters to a URL as a query string.
 */
package com.daldelor.raf.util;

import java.util.Iterator;
import java.util.Map;

public class HttpUtil {
	
	public static String parseParams(String url,Map<String, String> params){
		String sApiUrl = url;
		if(params != null){			
			StringBuilder sBuilder = new StringBuilder();
			Iterator<String> keyIter = params.keySet().iterator();
			while (keyIter.hasNext()) {
				String key = keyIter.next();
				String value = params.get(key);
				sBuilder.append("&").append(key).append("=").append(value);
			}
			// Drops the leading '&'. For example, {a=1, b=2} on api yields api?a=1&b=2, in the
			// map's iteration order; an empty map still adds the '?'.
			if (sBuilder.length() > 0) {
				sBuilder.deleteCharAt(0);
			}
			
			if (!sApiUrl.endsWith("?")) {
				sApiUrl += "?";
			}
			sApiUrl += sBuilder.toString();
		}
		
		return sApiUrl;
	}
}
