package com.solvito.tiku.live;

import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.gensee.room.RtSdk;
import com.gensee.routine.UserInfo;
import com.gensee.view.ChatEditText;

public class QAChatFragment extends Fragment {

	public QAChatFragment(RtSdk rtSdk, UserInfo self) {
	}

	public void initWidget(TextView handUp, ChatEditText chatEditText, Button sendButton,
			Button expressionButton, GridView gridView) {
	}
}
