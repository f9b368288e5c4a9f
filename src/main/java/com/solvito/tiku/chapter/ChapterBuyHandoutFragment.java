package com.solvito.tiku.chapter;

/**
 * ChapterBuyActivity的讲义列表，与章节课的相同
 */
public class ChapterBuyHandoutFragment extends ChapterHandoutFragment {
}
