package com.solvito.tiku.chapter.util;

import android.content.Context;

public class DataSetVadio {

	public static void init(Context context) {
	}

	public static void saveData() {
	}
}
