// Stand-in for the Gensee live SDK (not served by any registry; the live-streaming service is not rebuilt):
// a user in a live room, with the roles the app asks about.
package com.gensee.routine;

public class UserInfo {
	public static final int ROLE_ATTENDEE = 0;
	public static final int ROLE_HOST = 1;
	public static final int ROLE_PRESENTOR = 2;
	public static final int ROLE_PANELIST = 4;

	private final long id;
	private final String name;
	private final int role;

	/** role: ROLE_ATTENDEE or a sum of ROLE_HOST, ROLE_PRESENTOR, ROLE_PANELIST. */
	public UserInfo(long id, String name, int role) {
		this.id = id;
		this.name = name;
		this.role = role;
	}

	public long getId() { return id; }
	public String getName() { return name; }
	public boolean IsHost() { return (role & ROLE_HOST) != 0; }
	public boolean IsPresentor() { return (role & ROLE_PRESENTOR) != 0; }
	public boolean IsPanelist() { return (role & ROLE_PANELIST) != 0; }
}
