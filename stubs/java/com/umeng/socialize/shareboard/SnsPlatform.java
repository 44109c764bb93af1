/*
 * Stand-in for the share service's SDK (not served): a platform's label and icon resource names.
 */
package com.umeng.socialize.shareboard;

public class SnsPlatform {
    public String mShowWord;
    public String mIcon;
}
