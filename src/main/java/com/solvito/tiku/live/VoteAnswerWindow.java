package com.solvito.tiku.live;

import android.app.Dialog;
import android.content.Context;

import com.gensee.room.RtSdk;
import com.gensee.vote.VoteGroup;

public class VoteAnswerWindow extends Dialog {

	public VoteAnswerWindow(Context context, int theme) {
		super(context, theme);
	}

	public void init(RtSdk rtSdk, VoteGroup voteGroup) {
	}
}
