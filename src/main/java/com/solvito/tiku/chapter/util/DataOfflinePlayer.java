package com.solvito.tiku.chapter.util;

import android.content.Context;

public class DataOfflinePlayer {

	public static void init(Context context) {
	}
}
