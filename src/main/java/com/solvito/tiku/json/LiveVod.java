/*
 * Public-field record of a vod id, a status and a local path, initialised to empty strings rather
 * than null.
 */
package com.solvito.tiku.json;

/**
 * 数据库LiveVod表的一行
 */
public class LiveVod {
	public String vodId = "";
	public String status = "";
	public String localPath = "";
}
