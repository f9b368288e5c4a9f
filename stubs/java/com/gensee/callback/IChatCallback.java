// Stand-in for the Gensee live SDK (not served by any registry; the live-streaming service is not rebuilt):
// what the room tells about public chat: a message someone sent to everyone.
package com.gensee.callback;

import com.gensee.routine.UserInfo;

public interface IChatCallback {
	/** text: the plain text; rich: the same message with its emoticons as markup. */
	void onChatWithPublic(UserInfo sender, String text, String rich);
}
