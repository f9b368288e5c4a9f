/*
 * Process-wide singleton holding a list of activities; callers add with putActivity and take out
 * with remove. Only getInstance is synchronized.
 */
package com.solvito.tiku.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的Activity, 退出登录时使用
 */
public class ActivityLogoutUtils {
	private static ActivityLogoutUtils instance;
	private List<Activity> mActivityList = new ArrayList<Activity>();

	public static synchronized ActivityLogoutUtils getInstance() {
		if (instance == null) {
			instance = new ActivityLogoutUtils();
		}
		return instance;
	}

	public void putActivity(Activity activity) {
		mActivityList.add(activity);
	}

	public void remove(Activity activity) {
		// Removes only the first equal entry, so an activity that was put twice needs two removes.
		mActivityList.remove(activity);
	}
}
