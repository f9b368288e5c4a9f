package com.solvito.tiku.chapter.util;

import android.content.Context;

public class DataSetHandout {

	public static void init(Context context) {
	}

	public static void saveData() {
	}
}
