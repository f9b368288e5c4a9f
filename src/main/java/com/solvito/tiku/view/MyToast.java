/*
 * Shows a toast for whatever duration the caller passes.
 */
package com.solvito.tiku.view;

import android.content.Context;
import android.widget.Toast;

public class MyToast {

	public static void show(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}
}
