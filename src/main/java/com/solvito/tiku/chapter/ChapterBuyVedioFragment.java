package com.solvito.tiku.chapter;

/**
 * ChapterBuyActivity的视频列表，与章节课的相同
 */
public class ChapterBuyVedioFragment extends ChapterVedioFragment {
}
