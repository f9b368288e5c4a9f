/*
 * Plain holder for one chapter video or handout; every field defaults to an empty string.
 */
package com.solvito.tiku.chapter.util;

/**
 * 章节课的一个视频或讲义
 */
public class ChapterItem {
	public String id = "";
	public String title = "";
	public String url = "";
	/** 离线保存后的本地文件，未保存时为"" */
	public String path = "";
}
