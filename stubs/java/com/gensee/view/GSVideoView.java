// Stand-in for the Gensee live SDK (not served by any registry; the live-streaming service is not rebuilt):
// the view the room's video is drawn in; here a plain View that shows nothing.
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GSVideoView extends View {
	public GSVideoView(Context context) {
		super(context);
	}

	public GSVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
