/*
 * Serializable callback contract that hands a single untyped result object to the implementer.
 */
package com.daldelor.raf.net.http.listener;

import java.io.Serializable;

public interface ICallbackListener extends Serializable {

	public void callback(Object object);
}
