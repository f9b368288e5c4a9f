package com.solvito.tiku.util;

import android.app.Activity;
import android.content.Intent;

import com.solvito.tiku.activity.WebviewActivity;

/**
 * 在线咨询
 */
public class XNConfig {
	private static final String CONSULT_URL = "http://127.0.0.1:18765/consult";

	public static void StartXNActivity(Activity activity) {
		Intent intent = new Intent(activity, WebviewActivity.class);
		intent.putExtra("Type", "XN");
		intent.putExtra("Title", "在线咨询");
		intent.putExtra("Url", CONSULT_URL);
		activity.startActivity(intent);
	}
}
