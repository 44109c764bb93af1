/*
 * Stand-in for the share service's SDK (not served): the platforms, each with the names of its
 * label string and icon drawable, and the key set (PlatformConfig) it needs.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.shareboard.SnsPlatform;

public enum SHARE_MEDIA {
    WEIXIN("umeng_socialize_text_weixin_key", "umeng_socialize_wechat", "WEIXIN"),
    WEIXIN_CIRCLE("umeng_socialize_text_weixin_circle_key", "umeng_socialize_wxcircle", "WEIXIN"),
    QQ("umeng_socialize_text_qq_key", "umeng_socialize_qq", "QQ"),
    QZONE("umeng_socialize_text_qq_zone_key", "umeng_socialize_qzone", "QQ"),
    SINA("umeng_socialize_sina", "umeng_socialize_sina", "SINA"),
    SMS("umeng_socialize_sms", "umeng_socialize_sms", null),
    EMAIL("umeng_socialize_mail", "umeng_socialize_gmail", null);

    private final String showWord;
    private final String icon;
    private final String keyName;

    SHARE_MEDIA(String showWord, String icon, String keyName) {
        this.showWord = showWord;
        this.icon = icon;
        this.keyName = keyName;
    }

    public SnsPlatform toSnsPlatform() {
        SnsPlatform platform = new SnsPlatform();
        platform.mShowWord = showWord;
        platform.mIcon = icon;
        return platform;
    }

    public String keyName() {
        return keyName;
    }
}
