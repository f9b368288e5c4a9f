/*
 * Dialog telling the user that a booked live course has started, naming it by its short slogan.
 * Close only dismisses. Enter dismisses, then starts PlayerLiveActivity with the course as the
 * "liveinfo" extra and "Flag" set to true.
 */
package com.solvito.tiku.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.solvito.fslevel.R;

/**
 * 开课提醒: 预约的直播课开始了
 */
public class LiveRemindDialog extends Dialog implements View.OnClickListener {
	private Activity mActivity;
	private LivePlayInfo mLivePlayInfo;

	public LiveRemindDialog(Activity context, LivePlayInfo livePlayInfo) {
		super(context, R.style.upgrade_dialog);
		// Must come before setContentView, since Android rejects window features requested after
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_live_remind_dialog);
		mActivity = context;
		mLivePlayInfo = livePlayInfo;
		TextView tvCourse = (TextView) findViewById(R.id.tv_remind_course);
		tvCourse.setText("您预约的直播课《" + livePlayInfo.getShortSlogan() + "》开始了");
		((Button) findViewById(R.id.btn_remind_close)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_remind_enter)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_remind_close:
			dismiss();
			break;
		case R.id.btn_remind_enter:
			dismiss();
			// Built from the stored activity, because the dialog is already dismissed and the
			// activity is what starts the player.
			Intent intent = new Intent(mActivity, PlayerLiveActivity.class);
			intent.putExtra("liveinfo", mLivePlayInfo);
			intent.putExtra("Flag", true);
			mActivity.startActivity(intent);
			break;
		}
	}
}
