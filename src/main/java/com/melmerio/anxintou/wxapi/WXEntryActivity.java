/*
 * Declares an activity that takes all its behavior unchanged from WXCallbackActivity.
 */
package com.melmerio.anxintou.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
