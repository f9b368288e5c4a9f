/*
 * Stand-in for the Gensee SDK's download list entry (not served by any registry): one recording
 * in the downloader's list, with its status (VodDownLoadStatus.getStatus()), percent done,
 * length, subject, presenter nick name and, once finished, its local path.
 */
package com.gensee.download;

public class VodDownLoadEntity {
	String downLoadId;
	int nStatus;
	int nPercent;
	int nLength;
	String vodSubject;
	String nickName;
	String localPath;

	public String getDownLoadId() {
		return downLoadId;
	}

	public int getnStatus() {
		return nStatus;
	}

	public int getnPercent() {
		return nPercent;
	}

	public int getnLength() {
		return nLength;
	}

	public String getVodSubject() {
		return vodSubject;
	}

	public String getNickName() {
		return nickName;
	}
}
