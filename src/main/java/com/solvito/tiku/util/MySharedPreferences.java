/*
 * Singleton wrapper over the private "exam_config" SharedPreferences file, with get/set pairs for
 * strings, ints and booleans. Every setter uses commit, so the value is written to disk before it
 * returns, which blocks the calling thread.
 */
package com.solvito.tiku.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的配置存储
 */
public class MySharedPreferences {
	private static final String NAME = "exam_config";
	private static MySharedPreferences instance;
	private Context context;

	private MySharedPreferences(Context context) {
		this.context = context;
	}

	public static synchronized MySharedPreferences getMySharedPreferences(Context context) {
		// Holding the application context keeps the singleton from retaining an activity; the
		// instance is rebuilt only when that context differs.
		Context appContext = context.getApplicationContext();
		if (instance == null || instance.context != appContext) {
			instance = new MySharedPreferences(appContext);
		}
		return instance;
	}

	private SharedPreferences sp() {
		// Looked up on each call; the framework caches SharedPreferences per name, so repeated
		// lookups return the same object.
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public String getValue(String key, String defValue) {
		return sp().getString(key, defValue);
	}

	public void setValue(String key, String value) {
		sp().edit().putString(key, value).commit();
	}

	public int getIntValue(String key, int defValue) {
		return sp().getInt(key, defValue);
	}

	public void setIntValue(String key, int value) {
		sp().edit().putInt(key, value).commit();
	}

	public boolean getbooleanValue(String key, boolean defValue) {
		return sp().getBoolean(key, defValue);
	}

	public void setbooleanValue(String key, boolean value) {
		sp().edit().putBoolean(key, value).commit();
	}
}
