/*
 * Fills the two hooks of ChapterListFragment, so the list reads the server's Handouts array and
 * records downloads in DataSetHandout.data.
 */
package com.solvito.tiku.chapter;

import com.solvito.tiku.chapter.util.DataSet;
import com.solvito.tiku.chapter.util.DataSetHandout;

/**
 * 章节课的讲义列表
 */
public class ChapterHandoutFragment extends ChapterListFragment {

	@Override
	protected String listName() {
		return "Handouts";
	}

	@Override
	protected DataSet dataSet() {
		return DataSetHandout.data;
	}
}
