/*
 * Points ChapterListFragment at the server's Videos array and at DataSetVadio.data for the saved
 * videos.
 */
package com.solvito.tiku.chapter;

import com.solvito.tiku.chapter.util.DataSet;
import com.solvito.tiku.chapter.util.DataSetVadio;

/**
 * 章节课的视频列表
 */
public class ChapterVedioFragment extends ChapterListFragment {

	@Override
	protected String listName() {
		return "Videos";
	}

	@Override
	protected DataSet dataSet() {
		return DataSetVadio.data;
	}
}
