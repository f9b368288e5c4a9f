/*
 * Untitled dialog shown while the user is speaking. It does not switch the microphone off itself;
 * that is left to whoever handles its dismissal.
 */
package com.solvito.tiku.live;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.solvito.fslevel.R;

/**
 * 发言中的提示框；结束发言即关闭（关闭时由直播页关麦）
 */
public class VoiceDialog extends Dialog {

	public VoiceDialog(Context context, int theme) {
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_voice_dialog);
		// Touches outside do not close it, so the end button, or the back key which Dialog still
		// allows, is how it ends.
		setCanceledOnTouchOutside(false);
		findViewById(R.id.btn_voice_end).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only dismisses; anything that must follow the end of speaking has to react to
				// the dismissal.
				dismiss();
			}
		});
	}
}
