/*
 * Stand-in for the share service's SDK (not served): the screen the Weibo app returns to after a
 * share; there is nothing to hand on, so it closes.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
