/*
 * Stand-in for the Gensee SDK's download status (not served by any registry): WAIT queued,
 * BEGIN taken from the queue, START downloading, FINISH done, STOP stopped, FAILED failed,
 * DENY refused (the stand-in never refuses).
 */
package com.gensee.download;

public enum VodDownLoadStatus {
	START(1), BEGIN(2), WAIT(3), DENY(4), FINISH(5), STOP(6), FAILED(7);

	private final int status;

	VodDownLoadStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}
}
