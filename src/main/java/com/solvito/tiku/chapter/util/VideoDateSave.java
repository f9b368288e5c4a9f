/*
 * Writes both saved sets back to preferences, videos first, then handouts.
 */
package com.solvito.tiku.chapter.util;

/**
 * 切换科目前保存离线的视频和讲义
 */
public class VideoDateSave {

	public static void dataSave() {
		DataSetVadio.saveData();
		DataSetHandout.saveData();
	}
}
