package com.solvito.tiku.live;

import android.app.Dialog;
import android.content.Context;

public class VoiceDialog extends Dialog {

	public VoiceDialog(Context context, int theme) {
		super(context, theme);
	}
}
