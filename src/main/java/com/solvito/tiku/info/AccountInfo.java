/*
 * Mutable holder for the logged-in account; LoginParser fills userId, userName and nickName.
 */
package com.solvito.tiku.info;

public class AccountInfo {
	public String userId = "";
	public String userName = "";
	public String password = "";
	public String nickName = "";
	public int subjectId;
}
