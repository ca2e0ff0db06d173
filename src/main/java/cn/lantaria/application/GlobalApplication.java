/*
 * Keeps a static reference to the running Application and a static list of live activities, which
 * lifecycle callbacks registered in onCreate maintain.
 */
package cn.lantaria.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：保存打开的Activity列表和过期提醒标志
 */
public class GlobalApplication extends Application {

	private static GlobalApplication instance;

	/** 过期提醒是否已经提示过（每次登录只提示一次） */
	public static boolean soonovertimeboo = false;

	/** 当前打开的Activity，按创建顺序 */
	public static List<Activity> activitylist = new ArrayList<Activity>();

	/**
	 * Returns null until the Application's onCreate has run.
	 */
	public static GlobalApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Only creation and destruction matter: an activity joins the list when created and leaves
		// it when destroyed, so the list holds activities not yet destroyed, oldest first.
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				activitylist.add(activity);
			}

			public void onActivityDestroyed(Activity activity) {
				activitylist.remove(activity);
			}

			public void onActivityStarted(Activity activity) {
			}

			public void onActivityResumed(Activity activity) {
			}

			public void onActivityPaused(Activity activity) {
			}

			public void onActivityStopped(Activity activity) {
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});
	}
}
