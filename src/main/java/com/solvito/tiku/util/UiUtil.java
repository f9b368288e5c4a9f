/*
 * Screen width and height in pixels from the application's display metrics, so no activity is
 * needed; the values follow the current orientation.
 */
package com.solvito.tiku.util;

import com.solvito.tiku.ExamApplication;

public class UiUtil {

	public static int getScreenWidth() {
		return ExamApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return ExamApplication.getInstance().getResources().getDisplayMetrics().heightPixels;
	}
}
