/*
 * Opens WebviewActivity on the consult URL, passing "XN" as Type and the title shown in the page.
 */
package com.solvito.tiku.util;

import android.app.Activity;
import android.content.Intent;

import com.solvito.fslevel.R;
import com.solvito.tiku.activity.WebviewActivity;

/**
 * 在线咨询
 */
public class XNConfig {
	public static void StartXNActivity(Activity activity) {
		Intent intent = new Intent(activity, WebviewActivity.class);
		intent.putExtra("Type", "XN");
		intent.putExtra("Title", "在线咨询");
		intent.putExtra("Url", activity.getString(R.string.url_consult));
		activity.startActivity(intent);
	}
}
