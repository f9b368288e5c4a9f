package com.solvito.tiku.live;

import android.app.Dialog;
import android.content.Context;

import com.gensee.room.RtSdk;
import com.gensee.vote.VoteGroup;

public class VoteWindow extends Dialog {

	public VoteWindow(Context context, int theme) {
		super(context, theme);
	}

	public void init(RtSdk rtSdk, VoteGroup voteGroup) {
	}
}
