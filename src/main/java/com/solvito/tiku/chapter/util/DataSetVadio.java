/*
 * Shared set of saved videos under the key chapter_video; init loads it and saveData writes it
 * back.
 */
package com.solvito.tiku.chapter.util;

import android.content.Context;

/**
 * 已离线保存的章节视频
 */
public class DataSetVadio {
	public static final DataSet data = new DataSet("chapter_video");

	public static void init(Context context) {
		data.load(context);
	}

	public static void saveData() {
		data.save();
	}
}
