/*
 * No-op callback whose callback method callers may override to receive a completion object.
 */
package com.daldelor.raf.ui.view.share;

/**
 * 分享回调
 *
 */
public class ShareCallbackListener {

    public void callback(Object complete) {
    }

}
