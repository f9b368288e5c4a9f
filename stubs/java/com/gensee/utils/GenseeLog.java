// Stand-in for the Gensee live SDK (not served by any registry; the live-streaming service is not rebuilt):
// the SDK's logger; writes to the Android log.
package com.gensee.utils;

import android.util.Log;

public class GenseeLog {
	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
