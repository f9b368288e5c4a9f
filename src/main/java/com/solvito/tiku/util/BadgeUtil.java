/*
 * Writes the count to the "BadgeCount" key of the app preferences, replacing the previous value.
 */
package com.solvito.tiku.util;

import android.content.Context;

/**
 * 桌面图标角标。各厂商桌面的角标接口不同,这里只保存数字。
 */
public class BadgeUtil {

	public static void setBadgeCount(Context context, int count) {
		MySharedPreferences.getMySharedPreferences(context).setIntValue("BadgeCount", count);
	}
}
