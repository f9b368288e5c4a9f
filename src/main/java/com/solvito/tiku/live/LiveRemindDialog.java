package com.solvito.tiku.live;

import android.app.Activity;
import android.app.Dialog;

public class LiveRemindDialog extends Dialog {

	public LiveRemindDialog(Activity context, LivePlayInfo livePlayInfo) {
		super(context);
	}
}
