/*
 * Checks that AlarmReceiver posts a notification only for an enabled alarm set to the current hour
 * and minute, and only once in that minute. A TimerAlarm built from the current clock goes into
 * ExamApplication.listAlarm disabled and into listLaterAlarm enabled. The notification count is
 * read after each receive.
 */
package com.solvito.tiku.alarm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.solvito.tiku.ExamApplication;
import com.solvito.tiku.info.TimerAlarm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

	/**
	 * Builds an alarm at the hour and minute of now, marked as an alarm, with the given state.
	 */
	private TimerAlarm alarm(Calendar now, boolean state) {
		TimerAlarm tAlarm = new TimerAlarm();
		tAlarm.Hour = now.get(Calendar.HOUR_OF_DAY);
		tAlarm.Minute = now.get(Calendar.MINUTE);
		tAlarm.isAlarm = true;
		tAlarm.state = state;
		return tAlarm;
	}

	@Test
	public void enabledAlarmOfThisMinuteNotifiesOnceThatMinute() {
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Calendar now = Calendar.getInstance();
		// With state false, no notification is posted.
		ExamApplication.listAlarm.add(alarm(now, false));
		new AlarmReceiver().onReceive(app, new Intent());
		assertEquals(0, shadowOf(nm).size());

		ExamApplication.listLaterAlarm.add(alarm(now, true));
		new AlarmReceiver().onReceive(app, new Intent());
		assertEquals(1, shadowOf(nm).size());
		// After cancelling, a third receive in the same minute posts nothing, so each alarm
		// notifies once for its minute.
		nm.cancelAll();
		new AlarmReceiver().onReceive(app, new Intent());
		assertEquals(0, shadowOf(nm).size());
	}
}
