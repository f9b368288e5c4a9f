/*
 * Shows a short toast; it must be called on a thread with a Looper, normally the main thread.
 */
package com.solvito.tiku.view;

import android.content.Context;
import android.widget.Toast;

public class CustomToast {

	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
