/*
 * On each broadcast it receives, checks connectivity with Utils.isNetConnected and shows a toast
 * only when there is no connection; a regained connection shows nothing.
 */
package com.solvito.tiku.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;

/**
 * 网络变化监听,断网时提示
 */
public class NetWorkReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!Utils.isNetConnected(context)) {
			MyToast.show(context, "网络连接不可用，请检查网络设置", Toast.LENGTH_SHORT);
		}
	}
}
