/*
 * Holds a user id and a name set through setters; it has no getters, so they cannot be read back
 * through this class.
 */
package com.solvito.tiku.live;

/**
 * 直播间里的用户(主讲人)
 */
public class MyUserInfo {
	private long id;
	private String name;

	public void setId(long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
}
