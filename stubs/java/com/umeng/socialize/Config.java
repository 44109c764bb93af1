/*
 * Stand-in for the share service's SDK (not served): its settings; dialog shows while a share runs.
 */
package com.umeng.socialize;

import android.app.Dialog;

public class Config {
    public static Dialog dialog;
}
