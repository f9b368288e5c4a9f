/*
 * Runs two checks on each broadcast. First, each live course whose time window contains now is
 * announced once, through a LiveReceiver broadcast guarded by the custom permission. Then the
 * study alarms from both alarm lists are compared with the current local hour and minute, and a
 * match raises one notification that opens the login screen. Both static fields keep their values
 * across broadcasts for the life of the process.
 */
package com.solvito.tiku.alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solvito.fslevel.R;
import com.solvito.tiku.ExamApplication;
import com.solvito.tiku.activity.LoginPhoneActivity;
import com.solvito.tiku.info.TimerAlarm;
import com.solvito.tiku.live.LivePlayInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * MainActivity每秒触发一次: 预约的直播开课提醒和学习提醒
 */
public class AlarmReceiver extends BroadcastReceiver {
	// 已提醒过的直播课
	private static List<Integer> mRemindedCourse = new ArrayList<Integer>();
	// 上次学习提醒的时间(分钟)
	private static long mLastAlarmMinute = -1;

	@Override
	public void onReceive(Context context, Intent intent) {
		long currentTime = System.currentTimeMillis();
		// Iterates over a copy of the shared list. The window includes its start and excludes its
		// end, and the list of course IDs keeps any course from being announced twice.
		for (LivePlayInfo livePlayInfo : new ArrayList<LivePlayInfo>(ExamApplication.listLivePlayInfo)) {
			if (livePlayInfo.getDataStartTime() <= currentTime && currentTime < livePlayInfo.getDataEndTime()
					&& !mRemindedCourse.contains(livePlayInfo.getCourseID())) {
				mRemindedCourse.add(livePlayInfo.getCourseID());
				Intent liveIntent = new Intent("LiveReceiver");
				liveIntent.putExtra("LivePlayInfo", livePlayInfo);
				context.sendBroadcast(liveIntent, "com.solvito.custom.permission");
			}
		}

		Calendar calendar = Calendar.getInstance();
		// Epoch minute: for example, 125000 ms gives 2. Once an alarm fires, later ticks in the
		// same minute return here, so one matching minute gives one notification.
		long minute = currentTime / 60000;
		if (minute == mLastAlarmMinute) {
			return;
		}
		List<TimerAlarm> alarms = new ArrayList<TimerAlarm>(ExamApplication.listAlarm);
		alarms.addAll(ExamApplication.listLaterAlarm);
		for (TimerAlarm tAlarm : alarms) {
			// An alarm matches only when state and isAlarm are both true and its hour and minute
			// equal the current ones. The first match wins.
			if (tAlarm.state && tAlarm.isAlarm && tAlarm.Hour == calendar.get(Calendar.HOUR_OF_DAY)
					&& tAlarm.Minute == calendar.get(Calendar.MINUTE)) {
				mLastAlarmMinute = minute;
				showNotification(context);
				return;
			}
		}
	}

	private void showNotification(Context context) {
		Intent intent = new Intent(context, LoginPhoneActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.notify_icon)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText("该学习啦，坚持每天练习")
				.setContentIntent(pendingIntent)
				.setAutoCancel(true)
				.build();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Fixed id, so a later reminder replaces the earlier one instead of stacking.
		notificationManager.notify(0x1001, notification);
	}
}
