package com.solvito.tiku.live.vod;

import android.support.v4.app.FragmentActivity;

public class PlayerSingleVodActivity extends FragmentActivity {

	public void seekTo(int time) {
	}
}
