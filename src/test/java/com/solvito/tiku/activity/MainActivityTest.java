/*
 * Exercises the main screen, built through an ActivityController, against the exam-list and menu
 * answers that setUp registers, with an account whose user id is 1001. Tests cover several areas:
 * how the chosen exam drives the menu request, the content flags and the sliding menu; the
 * buy-menu and pay flags; and the praise dialog. They also cover the live reminder fired through
 * AlarmReceiver, the upgrade dialog, the connectivity and notice-count broadcasts, and the back
 * and menu keys. Results arrive asynchronously, so most checks first wait with
 * TestServer.idleUntil on a visible effect.
 */
package com.solvito.tiku.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.fslevel.R;
import com.solvito.tiku.ExamApplication;
import com.solvito.tiku.TestServer;
import com.solvito.tiku.alarm.AlarmReceiver;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.live.LivePlayInfo;
import com.solvito.tiku.live.LiveRemindDialog;
import com.solvito.tiku.live.PlayerLiveActivity;
import com.solvito.tiku.util.ConfigExam;
import com.solvito.tiku.util.MySharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private TestServer server;
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	/**
	 * Toast text expected when a connectivity broadcast arrives while there is no active network.
	 */
	private static final String NO_NETWORK = "网络连接不可用，请检查网络设置";

	@Before
	public void setUp() throws Exception {
		server = new TestServer();
		// There are two exams, with subject ids 3 and 4. A test that picks the second one expects
		// subjectId=4 on the menu request.
		server.answer("/api/exams", "{\"MsgCode\":1,\"Exams\":[{\"ExamName\":\"一级建造师\",\"SubjectID\":3},"
				+ "{\"ExamName\":\"二级建造师\",\"SubjectID\":4}]}");
		// Types 13 and 14 are left out of the menu rows and become the chapter and live flags, so
		// only the first entry appears as a row.
		server.answer("/api/menu", "{\"MsgCode\":1,\"Funcs\":[{\"ExamTypeName\":\"模拟考试\",\"ExamType\":2},"
				+ "{\"ExamTypeName\":\"章节课\",\"ExamType\":13},{\"ExamTypeName\":\"直播课\",\"ExamType\":14}]}");
		AccountInfo accountInfo = new AccountInfo();
		accountInfo.userId = "1001";
		ExamApplication.setAccountInfo(accountInfo);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * setup() takes the activity through create, start and resume. The controller is kept so tests
	 * can pause and resume it later.
	 */
	private void start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	@Test
	public void examPickFillsContentAndFlags() {
		// The saved exam name selects the second list entry, which the checked position 1 and the
		// menu query then confirm.
		MySharedPreferences.getMySharedPreferences(RuntimeEnvironment.getApplication()).setValue("isSlectExam", "二级建造师");
		server.answer("/api/lucky_funcs", "{\"MsgCode\":1,\"Funcs\":[{\"FuncType\":100,\"FuncHref\":\"http://127.0.0.1:18765/lucky\"}]}");
		start();
		// Waits for both the lucky button and the menu rows, because they come from two separate
		// requests.
		TestServer.idleUntil(() -> view(R.id.btn_lucky).getVisibility() == View.VISIBLE && ((ListView) view(R.id.lv_menu)).getCount() > 0);
		assertEquals("subjectId=4", server.last("/api/menu").query);
		assertEquals("二级建造师", ((TextView) view(R.id.tv_exam_title)).getText().toString());
		assertEquals(1, ((ListView) view(R.id.lv_menu)).getCount());
		assertTrue(ExamApplication.bShowChapter);
		assertEquals(View.VISIBLE, view(R.id.btn_chapter).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.btn_live).getVisibility());
		assertEquals(View.GONE, view(R.id.btn_shequ).getVisibility());
		assertEquals(1, ((ListView) view(R.id.lv_exam)).getCheckedItemPosition());
		// first login: the menu opens once the content is there
		assertTrue(activity.getSlidingMenu().isMenuShowing());
		assertFalse(ConfigExam.LoginFirst);

		// The lucky button opens WebviewActivity and passes the FuncHref from the lucky_funcs
		// answer as its Url extra.
		view(R.id.btn_lucky).performClick();
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://127.0.0.1:18765/lucky", web.getStringExtra("Url"));
	}

	@Test
	public void tappingAnExamSwitchesContent() {
		start();
		// LoginFirst turns false once the first content has arrived, as the test above shows, so
		// the exam list is ready for the tap.
		TestServer.idleUntil(() -> !ConfigExam.LoginFirst);
		ListView exams = (ListView) view(R.id.lv_exam);
		// The tap is seen through the saved exam name and the title. It also closes the sliding
		// menu.
		exams.performItemClick(exams.getChildAt(1), 1, 1);
		TestServer.idleUntil(() -> "二级建造师".equals(MySharedPreferences.getMySharedPreferences(activity).getValue("isSlectExam", "")));
		assertEquals("二级建造师", ((TextView) view(R.id.tv_exam_title)).getText().toString());
		assertFalse(activity.getSlidingMenu().isMenuShowing());
	}

	@Test
	public void buyMenuAndPayFlags() {
		// The type 30 item with id 7 ends up as the startTag ",7,", with commas on both sides. The
		// type 20 item with id 0 adds nothing to it.
		server.answer("/api/buymenus", "{\"MsgCode\":1,\"Items\":[{\"ItemType\":20,\"ItemId\":\"0\"},{\"ItemType\":30,\"ItemId\":\"7\"}]}");
		server.answer("/api/pay", "{\"MsgCode\":1,\"Upgrade\":0}");
		// Setting bIsPay before start makes the activity send /api/pay, and the flag is then
		// cleared.
		ConfigExam.bIsPay = true;
		start();
		final MySharedPreferences sp = MySharedPreferences.getMySharedPreferences(activity);
		TestServer.idleUntil(() -> !"".equals(sp.getValue("BuyMenuString3", "")) && server.last("/api/pay") != null);
		assertTrue(ExamApplication.buyState);
		assertEquals(",7,", ExamApplication.startTag);
		assertFalse(ConfigExam.bIsPay);
	}

	@Test
	public void praiseDialogOpensMarketAndPostsPraise() {
		server.answer("/api/praise", "{\"S\":1,\"IsPraise\":0,\"Interval\":1}");
		server.answer("/api/praised_over", "{\"S\":1}");
		start();
		// Each round pauses and resumes the activity, giving the resume path repeated chances to
		// show the praise dialog once its answer is in.
		TestServer.idleUntil(() -> {
			controller.pause().resume();
			return ShadowDialog.getLatestDialog() != null;
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The positive button closes the dialog and opens the store page for com.solvito.fslevel.
		// It then posts the UserId from setUp to praised_over.
		dialog.findViewById(R.id.btn_positive).performClick();
		assertFalse(dialog.isShowing());
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=com.solvito.fslevel", market.getDataString());
		TestServer.idleUntil(() -> server.last("/api/praised_over") != null);
		assertEquals("UserId=1001", server.last("/api/praised_over").body);
	}

	@Test
	public void bookedCourseStartReachesLiveRemindDialog() {
		start();
		// The course started a second ago and ends in an hour, so it counts as started when the
		// receiver runs.
		LivePlayInfo course = new LivePlayInfo();
		course.setCourseID(9);
		course.setShortSlogan("建筑实务串讲");
		course.setDataStartTime(System.currentTimeMillis() - 1000);
		course.setDataEndTime(System.currentTimeMillis() + 3600000);
		// The course must be held in listLivePlayInfo for AlarmReceiver to find it.
		ExamApplication.listLivePlayInfo.add(course);
		new AlarmReceiver().onReceive(activity, new Intent());
		TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof LiveRemindDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) dialog.findViewById(R.id.tv_remind_course)).getText().toString().contains("建筑实务串讲"));
		dialog.findViewById(R.id.btn_remind_enter).performClick();
		Intent player = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlayerLiveActivity.class.getName(), player.getComponent().getClassName());
		assertEquals(course.getShortSlogan(), ((LivePlayInfo) player.getSerializableExtra("liveinfo")).getShortSlogan());
		assertNotNull(player.getExtras().get("Flag"));

		// once per course
		new AlarmReceiver().onReceive(activity, new Intent());
		// A second receive for the same course shows no new dialog, so the number of shown dialogs
		// stays at one.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void higherVersionOffersTheUpgradeDownload() {
		// VersionCode 2 is above the app's own version, which the query reports as 1.0, so the
		// upgrade dialog appears.
		server.answer("/api/version", "{\"MsgCode\":1,\"VersionCode\":2,\"VersionName\":\"2.0\","
				+ "\"DownloadUrl\":\"http://127.0.0.1:18765/download/app.apk\",\"Desc\":\"修复问题\"}");
		start();
		TestServer.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("version=1.0", server.last("/api/version").query);
		assertEquals("发现新版本2.0", shadowOf(dialog).getTitle().toString());
		// The negative button only dismisses and starts nothing. The dialog is then shown again so
		// the positive button can be tried on the same instance.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
		dialog.show();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://127.0.0.1:18765/download/app.apk", download.getDataString());
	}

	@Test
	public void networkLossToastsAndNoticeCountShowsInTheMenu() {
		start();
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The first broadcast goes out while the default network is active and must not show the
		// toast. Clearing the active network then makes the same broadcast show NO_NETWORK.
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertNotEquals(NO_NETWORK, ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(null);
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(NO_NETWORK, ShadowToast.getTextOfLatestToast());

		// The count is read from preferences when the JpushNumberReceiver broadcast arrives, so it
		// has to be stored first.
		MySharedPreferences.getMySharedPreferences(activity).setIntValue("NotifyNumber", 3);
		activity.sendBroadcast(new Intent("JpushNumberReceiver"));
		shadowOf(Looper.getMainLooper()).idle();
		TextView number = (TextView) view(R.id.tv_notify_number);
		assertEquals(View.VISIBLE, number.getVisibility());
		assertEquals("3", number.getText().toString());
	}

	@Test
	public void backTwiceExits() {
		start();
		// The first back press only toasts the exit hint. A second press finishes the activity.
		activity.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void menuKeyTogglesMenu() {
		start();
		// The test compares against the state before the key press, because the menu may already
		// be open after the first load.
		boolean showing = activity.getSlidingMenu().isMenuShowing();
		activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals(!showing, activity.getSlidingMenu().isMenuShowing());
	}
}
