/*
 * One exam from the exam-list response. Its name is shown and matched for selection by
 * SlidingMenuExamListFragment, alongside its subject id.
 */
package com.solvito.tiku.info;

public class SlidingMenuEaxmListInfo {
	private String examName;
	private int subjectID;

	public String getExamName() {
		return examName;
	}

	public void setExamName(String examName) {
		this.examName = examName;
	}

	public int getSubjectID() {
		return subjectID;
	}

	public void setSubjectID(int subjectID) {
		this.subjectID = subjectID;
	}
}
