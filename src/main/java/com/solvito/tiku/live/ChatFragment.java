package com.solvito.tiku.live;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.gensee.room.RtSdk;
import com.gensee.view.ChatEditText;

public class ChatFragment extends Fragment {

	public ChatFragment(RtSdk rtSdk) {
	}

	public void initWidget(TextView handUp, ChatEditText chatEditText, Button sendButton,
			Button expressionButton, GridView gridView, View rlPrivate) {
	}

	public void chatEnable(boolean enable) {
	}
}
