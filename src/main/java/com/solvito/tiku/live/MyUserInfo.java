package com.solvito.tiku.live;

/**
 * 直播间里的用户(主讲人)
 */
public class MyUserInfo {
	private long id;
	private String name;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
