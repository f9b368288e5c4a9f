/*
 * Serializable record for one download item, with its status, subject, progress percent, id and
 * length as public fields.
 */
package com.solvito.tiku.live.vod;

import java.io.Serializable;

/**
 * 下载列表中的一项,由LiveDownloadService广播
 */
public class VodDownEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public int nStatus;
	public String vodSubject;
	public int nPercent;
	public String downloadId;
	public long nLength;
}
