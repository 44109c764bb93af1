/*
 * Application subclass that starts JPush push messaging when the process starts, with a custom
 * notification look, and can restart the app from its splash screen.
 */
package com.melmerio.anxintou.ui.base;

import android.app.Notification;
import android.content.Intent;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.daldelor.raf.ui.BaseApplication;
import com.daldelor.raf.util.ActivityUtil;
import com.melmerio.anxintou.R;
import com.melmerio.anxintou.ui.SplashScreenFragmentContainerActivity;

public class CrmApplication extends BaseApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		// 初始化极光推送
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
        // Set below as JPush's default builder, so pushes are drawn with this layout, icon and
        // flags.
        CustomPushNotificationBuilder customPushNotificationBuilder = new CustomPushNotificationBuilder(
                this,
                R.layout.view_notitfication_layout,
                R.id.icon,
                R.id.title,
                R.id.text);
        customPushNotificationBuilder.statusBarDrawable = R.drawable.main_notification_logo;
        customPushNotificationBuilder.notificationFlags = Notification.FLAG_AUTO_CANCEL;  //设置为点击后自动消失
        customPushNotificationBuilder.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;  //设置为铃声、震动与指示灯都要
        JPushInterface.setDefaultPushNotificationBuilder(customPushNotificationBuilder);
	}

	@Override
	public void restart() {
		// NEW_TASK is needed because the start comes from the application context rather than an
		// activity; the splash is launched before every other activity is finished.
		ActivityUtil.gotoActivity(this, SplashScreenFragmentContainerActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK);
		BaseApplication.getInstance().finishAllActivity();
	}
	
}
