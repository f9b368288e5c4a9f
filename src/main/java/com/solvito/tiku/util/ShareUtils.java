/*
 * Opens the system share chooser with plain text made of the title and URL, and also sends the
 * title as the subject.
 */
package com.solvito.tiku.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * 分享
 */
public class ShareUtils {
	private Activity activity;
	private String title;
	private Bitmap bitmap;
	private String url;
	private String site;
	private boolean bCircle;

	public ShareUtils(Activity activity, String title, Bitmap bitmap, String url, String site, boolean bCircle) {
		this.activity = activity;
		this.title = title;
		this.bitmap = bitmap;
		this.url = url;
		this.site = site;
		this.bCircle = bCircle;
	}

	public void share() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// Title and URL are joined by one space, e.g. "Q" and "u" give "Q u".
		intent.putExtra(Intent.EXTRA_TEXT, title + " " + url);
		// createChooser shows the picker every time instead of jumping to a remembered app.
		activity.startActivity(Intent.createChooser(intent, "分享到"));
	}
}
