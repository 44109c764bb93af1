/*
 * Keeps a static reference to itself, set in onCreate, and a list of live activities that register
 * and unregister themselves; finishing all of them closes every screen.
 */
package com.daldelor.raf.ui;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

/**
 * Application singleton that keeps the live activities, so they can all be closed at once.
 */
public abstract class BaseApplication extends Application {

	/**
	 * Null until onCreate has run.
	 */
	private static BaseApplication instance;

	private final List<Activity> activities = new LinkedList<Activity>();

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	/**
	 * 重新启动应用
	 */
	public abstract void restart();

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 是否有界面在运行
	 */
	public boolean isRunning() {
		return !activities.isEmpty();
	}

	/**
	 * 关闭所有界面
	 */
	public void finishAllActivity() {
		// Iterates over a copy so that removals triggered while finishing cannot break the loop.
		for (Activity activity : new LinkedList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Cleared at once instead of waiting for each activity to remove itself.
		activities.clear();
	}

	/**
	 * 退出应用
	 */
	public void AppExit() {
		finishAllActivity();
	}
}
