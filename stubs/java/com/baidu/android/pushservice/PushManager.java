// Stand-in for Baidu push (com.baidu.android.pushservice, not served by any registry): the push service is not
// rebuilt; startWork records nothing.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
	}
}
