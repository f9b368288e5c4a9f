/*
 * Loading dialog with one tip line; setTextTip can change the text while it is showing, so one
 * instance can serve several steps.
 */
package com.solvito.tiku.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.solvito.fslevel.R;

/**
 * 加载中的对话框
 */
public class MyDialog extends Dialog {
	private TextView mTvTip;

	public MyDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.view_my_dialog);
		mTvTip = (TextView) findViewById(R.id.tv_tip);
	}

	public void setTextTip(String tip) {
		mTvTip.setText(tip);
	}
}
