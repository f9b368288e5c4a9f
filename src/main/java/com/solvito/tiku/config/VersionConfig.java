/*
 * Returns the fixed exam category 1; the Context overload ignores its argument.
 */
package com.solvito.tiku.config;

import android.content.Context;

public class VersionConfig {
	// 本应用的考试大类
	private static final int SUBJECT_PARENT = 1;

	public static int getSubjectParent() {
		return SUBJECT_PARENT;
	}

	public static int getSubjectParent(Context context) {
		return SUBJECT_PARENT;
	}
}
