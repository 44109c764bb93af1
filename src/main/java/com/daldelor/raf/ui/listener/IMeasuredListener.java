/*
 * Listener with one no-argument method, measured, used as a plain notification.
 */
package com.daldelor.raf.ui.listener;

public interface IMeasuredListener {

	public void measured();
}
