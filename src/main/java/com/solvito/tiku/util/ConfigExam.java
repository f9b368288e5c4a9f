/*
 * Static in-memory flags that return to these defaults whenever the process restarts.
 */
package com.solvito.tiku.util;

public class ConfigExam {
	// 夜间模式
	public static boolean bNightMode = false;
	// 第一次登录
	public static boolean LoginFirst = true;
	// 是否开启支付
	public static boolean bIsPay = false;
}
