/*
 * Stand-in for the Gensee SDK's document page info (not served by any registry): one page of a
 * recording's documents, with its title and the play time (ms) at which it is shown.
 */
package com.gensee.entity;

public class PageInfo {
	private String title;
	private int timeStamp;

	public PageInfo(String title, int timeStamp) {
		this.title = title;
		this.timeStamp = timeStamp;
	}

	public String getTitle() {
		return title;
	}

	public int getTimeStamp() {
		return timeStamp;
	}
}
