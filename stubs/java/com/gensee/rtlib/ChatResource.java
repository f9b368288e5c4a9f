// Stand-in for the Gensee live SDK (not served by any registry; the live-streaming service is not rebuilt):
// loads the SDK's chat emoticons. The stand-in has none to load.
package com.gensee.rtlib;

import android.content.Context;

public class ChatResource {
	public static void initChatResource(Context context) {
	}
}
