package com.solvito.tiku.chapter.util;

public class VideoDateSave {

	public static void dataSave() {
	}
}
