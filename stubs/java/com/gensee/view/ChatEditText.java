// Stand-in for the Gensee live SDK (not served by any registry; the live-streaming service is not rebuilt):
// the SDK's chat input box; here a plain EditText.
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class ChatEditText extends EditText {
	public ChatEditText(Context context) {
		super(context);
	}

	public ChatEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
