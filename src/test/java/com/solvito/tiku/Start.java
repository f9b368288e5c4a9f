package com.solvito.tiku;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvito.fslevel.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app in its host, Robolectric: the launcher activity (or the activity named by the first
 * argument, e.g. "live.LivePlayListActivity", followed by extras "name=text" or "name:int=3"), follows
 * the activities it starts as Android would, lets background loads finish and prints what the screen shows.
 * "login PHONE PASSWORD" starts the launcher and logs in there as a user would.
 * Not a test: it asserts nothing. Run through start.sh, which starts the stub API server first.
 */
public class Start {

	public static void main(String[] args) {
		for (Failure failure : JUnitCore.runClasses(Screen.class).getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(0);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Screen {

		@Test
		public void show() throws Exception {
			String[] args = System.getProperty("start.args", "").trim().split("\\s+");
			Intent intent = new Intent();
			boolean login = args[0].equals("login");
			String name = args[0].isEmpty() || login ? "activity.LoginPhoneActivity" : args[0];
			intent.setClassName(RuntimeEnvironment.getApplication(), "com.solvito.tiku." + name);
			for (int i = 1; i < args.length && !login; i++) {
				String[] pair = args[i].split("=", 2);
				if (pair[0].endsWith(":int")) {
					intent.putExtra(pair[0].substring(0, pair[0].length() - 4), Integer.parseInt(pair[1]));
				} else {
					intent.putExtra(pair[0], pair[1]);
				}
			}
			Activity activity = launch(intent);
			if (login) {
				((TextView) activity.findViewById(R.id.et_phone)).setText(args[1]);
				((TextView) activity.findViewById(R.id.et_password)).setText(args[2]);
				activity.findViewById(R.id.btn_login).performClick();
			}
			for (int i = 0; i < 24; i++) {
				Thread.sleep(250);
				shadowOf(Looper.getMainLooper()).idle();
				Intent next = shadowOf(activity).getNextStartedActivity();
				if (next != null && next.getComponent() != null) {
					System.out.println("-> " + next.getComponent().getClassName());
					activity = launch(next);
				}
			}
			System.out.println("== " + activity.getClass().getSimpleName());
			print(activity.getWindow().getDecorView(), "");
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				System.out.println("== dialog");
				print(dialog.getWindow().getDecorView(), "");
			}
		}

		@SuppressWarnings("unchecked")
		private Activity launch(Intent intent) throws ClassNotFoundException {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		}

		private void print(View view, String indent) {
			if (view.getVisibility() != View.VISIBLE) {
				return;
			}
			if (view instanceof TextView) {
				CharSequence text = ((TextView) view).getText();
				if (text.length() == 0) {
					text = ((TextView) view).getHint();
				}
				if (text != null && text.length() > 0) {
					System.out.println(indent + text.toString().replace('\n', ' '));
				}
			}
			if (view instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) view;
				for (int i = 0; i < group.getChildCount(); i++) {
					print(group.getChildAt(i), indent + "  ");
				}
			}
		}
	}
}
