/*
 * Plain bean for one side-menu entry, holding a display name, an integer type and a subject id.
 * Nothing in it checks or derives values.
 */
package com.solvito.tiku.info;

public class SlidingMenuContentInfo {
	private String name;
	private int type;
	private int subjectID;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getSubjectID() {
		return subjectID;
	}

	public void setSubjectID(int subjectID) {
		this.subjectID = subjectID;
	}
}
