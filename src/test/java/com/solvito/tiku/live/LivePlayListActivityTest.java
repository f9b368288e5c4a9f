/*
 * Drives the live course list screen against /api/zhibo/courses answers built with course. Tests
 * check how each PlayState and price shows in a row, and how booking and cancelling change
 * listLivePlayInfo and send booking requests. They also cover the paid path through
 * LiveCourseDetailDialog and SecureOnePayChoiceActivity, the live-now panel, the no-network panel,
 * sharing, the chapter entry and the draggable consult button. SecurePay's test-paid switch is
 * reset after each test so a paid result never carries into the next one.
 */
package com.solvito.tiku.live;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.securepay.sdk.SecurePay;
import com.solvito.fslevel.R;
import com.solvito.tiku.ExamApplication;
import com.solvito.tiku.TestServer;
import com.solvito.tiku.activity.WebviewActivity;
import com.solvito.tiku.alarm.AlarmReceiver;
import com.solvito.tiku.chapter.ChapterActivity;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.live.vod.LiveCourseDetailDialog;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LivePlayListActivityTest {
	TestServer server;
	LivePlayListActivity act;

	@Before
	public void setUp() throws Exception {
		server = new TestServer();
	}

	@After
	public void tearDown() {
		server.stop();
		SecurePay.setTestPaid(false);
	}

	static long now() {
		// Seconds, matching the timestamps in the course JSON, which put start and end one and two
		// hours ahead.
		return System.currentTimeMillis() / 1000;
	}

	/** A course of the list answer: id, PlayState, price, IsBooking, then extra "key":value pairs. */
	static String course(int id, int state, double price, int booked, String extra) {
		// For example, course(5, 5, 9.9, 0, "") gives CourseID 5, PlayState 5, CoursePrice 9.9 and
		// ShortTitle 课5. A non-empty extra must begin with a comma, since it is appended after
		// dataEndTime.
		return "{\"CourseID\":" + id + ",\"PlayState\":" + state + ",\"CoursePrice\":" + price + ",\"IsBooking\":" + booked
				+ ",\"ShortTitle\":\"课" + id + "\",\"CourseTitle\":\"科目" + id + "\",\"TeacherUrl\":\"\",\"dataStartTime\":"
				+ (now() + 3600) + ",\"dataEndTime\":" + (now() + 7200) + extra + "}";
	}

	void answer(String config, String... courses) {
		// The config pairs go into ZhiboConfig as given, so an empty string gives an empty object.
		server.answer("/api/zhibo/courses", "{\"MsgCode\":1,\"ZhiboConfig\":{" + config + "},\"CourseList\":["
				+ String.join(",", courses) + "]}");
	}

	void open(String config, String... courses) {
		answer(config, courses);
		act = Robolectric.buildActivity(LivePlayListActivity.class).setup().get();
		// Waits until the list holds more than its header and footer rows, meaning at least one
		// course row has arrived.
		TestServer.idleUntil(() -> list().getAdapter() != null
				&& list().getAdapter().getCount() > list().getHeaderViewsCount() + list().getFooterViewsCount());
	}

	int loads() {
		// Counts list requests, so a test can detect a reload by comparing with a count taken
		// beforehand.
		return (int) server.requests.stream().filter(r -> r.path.equals("/api/zhibo/courses")).count();
	}

	void click(View row, int id) {
		row.findViewById(id).performClick();
	}

	void pullDown() throws Exception {
		// Skips the gesture: the listener kept in the library's mOnRefreshListener2 field is read
		// through reflection and called directly.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		PullToRefreshBase ptr = (PullToRefreshBase) act.findViewById(R.id.list);
		((PullToRefreshBase.OnRefreshListener2) f.get(ptr)).onPullDownToRefresh(ptr);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static void touch(View v, int action, int x, int y) {
		// Sends a single event at (x, y), with both its down time and event time set to 0.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	ListView list() {
		// The pull-to-refresh wrapper holds the real ListView, which carries the header and footer
		// rows.
		return ((PullToRefreshListView) act.findViewById(R.id.list)).getRefreshableView();
	}

	View row(int i) {
		ListView lv = list();
		// i counts course rows only, so row(0) is the adapter position getHeaderViewsCount().
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static int vis(View v, int id) {
		return v.findViewById(id).getVisibility();
	}

	static int icon(View row) {
		// Identifies the state icon by the drawable resource it was created from.
		return shadowOf(((android.widget.ImageView) row.findViewById(R.id.Im_play_state_name)).getDrawable()).getCreatedFromResId();
	}

	Intent next() {
		return shadowOf(act).getNextStartedActivity();
	}

	@Test
	public void todayListShowsRowsByStateAndTheLivePanel() {
		// Courses 1 to 4 have PlayState 0 to 3 and show the icons checked below. Course 5 has a
		// price of 9.9 and shows 9.9元约 in place of an icon.
		open("", course(1, 0, 0, 0, ",\"BookingNum\":7"),
				course(2, 1, 0, 1, ",\"IsShowBookingNum\":1,\"RemainBookingNum\":3,\"LimitBookingNum\":10"),
				course(3, 2, 0, 0, ",\"PlayTime\":\"20:00-21:00\""), course(4, 3, 0, 0, ""), course(5, 5, 9.9, 0, ""));
		View r0 = row(0), r1 = row(1), r4 = row(4);
		assertEquals(R.drawable.live_unorder, icon(r0));
		assertEquals("7", text(r0, R.id.tv_order_number));
		assertEquals(View.GONE, vis(r0, R.id.lin_order_Limit));
		assertEquals(R.drawable.live_order, icon(r1));
		assertEquals("3", text(r1, R.id.tv_remain_number));
		assertEquals("10", text(r1, R.id.tv_Upper_limit_number));
		assertEquals(R.drawable.live_on, icon(row(2)));
		assertEquals(R.drawable.live_over, icon(row(3)));
		assertEquals("9.9元约", text(r4, R.id.tv_live_buy));
		assertEquals(View.VISIBLE, vis(r4, R.id.tv_live_buy));
		assertEquals(View.GONE, vis(r4, R.id.Im_play_state_name));
		// The live-now panel shows 课3, the short title of the PlayState 2 course.
		assertEquals(View.VISIBLE, act.findViewById(R.id.re_live_zhibo_ing).getVisibility());
		assertEquals("课3", ((TextView) act.findViewById(R.id.tv_subject_name)).getText().toString());
		// Only course 2, answered with IsBooking 1, is held in listLivePlayInfo.
		assertEquals(1, ExamApplication.listLivePlayInfo.size());
		assertEquals(2, ExamApplication.listLivePlayInfo.get(0).getCourseID());
	}

	@Test
	public void pullToRefreshToAnEmptyListLeadsToUpcoming() throws Exception {
		// With only states 3 and 5 answered, the empty image is shown.
		open("", course(1, 3, 0, 0, ""), course(2, 5, 0, 0, ""));
		assertEquals(View.VISIBLE, act.findViewById(R.id.im_list_empty).getVisibility());
		// A refresh answered with no courses shows tv_live_no. Tapping it moves the pager to page
		// 1.
		server.answer("/api/zhibo/courses", "{\"MsgCode\":1,\"ZhiboConfig\":{},\"CourseList\":[]}");
		pullDown();
		View none = act.findViewById(R.id.tv_live_no);
		TestServer.idleUntil(() -> none.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, none.getVisibility());
		none.performClick();
		assertEquals(1, ((ViewPager) act.findViewById(R.id.pager)).getCurrentItem());
	}

	@Test
	public void bookingAFreeCourseFillsItAndCancellingFreesIt() {
		// RemainBookingNum 1 means this booking fills the course: the full mark shows and
		// BookingNum goes from 5 to 6.
		open("", course(11, 0, 0, 0, ",\"BookingNum\":5,\"RemainBookingNum\":1,\"LimitBookingNum\":10"), course(12, 3, 0, 0, ""));
		server.answer("/api/zhibo/booking", "{\"MsgCode\":1}");
		// The toast and the row change follow the tap at once. The booking request comes
		// afterwards and is waited for.
		click(row(0), R.id.Im_play_state_name);
		assertEquals("预约成功", toast());
		View r = row(0);
		assertEquals(View.VISIBLE, vis(r, R.id.im_order_full));
		assertEquals("6", text(r, R.id.tv_order_number));
		assertEquals(11, ExamApplication.listLivePlayInfo.get(0).getCourseID());
		TestServer.idleUntil(() -> server.last("/api/zhibo/booking") != null);
		// flag=0 books and flag=1 cancels, as the two queries in this test show.
		assertEquals("courseId=11&flag=0", server.last("/api/zhibo/booking").query);
		click(r, R.id.Im_play_state_name);
		assertEquals("预约已取消", toast());
		assertEquals(R.drawable.live_unorder, icon(row(0)));
		assertTrue(ExamApplication.listLivePlayInfo.isEmpty());
		TestServer.idleUntil(() -> server.last("/api/zhibo/booking").query.endsWith("flag=1"));
		assertEquals("courseId=11&flag=1", server.last("/api/zhibo/booking").query);
	}

	@Test
	public void aBookingCancelledAfterAReloadIsNoLongerHeldForTheReminder() throws Exception {
		open("", course(103, 0, 0, 0, ""));
		server.answer("/api/zhibo/booking", "{\"MsgCode\":1}");
		click(row(0), R.id.Im_play_state_name);
		// The reload answers the course as booked with PlayState 1. The held list must still have
		// one entry afterwards, and the cancel must then remove it.
		answer("", course(103, 1, 0, 1, ""));
		int before = loads();
		pullDown();
		TestServer.idleUntil(() -> loads() > before && icon(row(0)) == R.drawable.live_order);
		assertEquals(1, ExamApplication.listLivePlayInfo.size());
		click(row(0), R.id.Im_play_state_name);
		assertEquals("预约已取消", toast());
		// its start comes: whatever is still held for the reminder starts now
		for (LivePlayInfo held : ExamApplication.listLivePlayInfo) {
			held.setDataStartTime(System.currentTimeMillis() - 1000);
		}
		// Any course still held would now be past its start and trigger a LiveReceiver broadcast.
		// None is sent, and the held list ends empty.
		new AlarmReceiver().onReceive(act, new Intent());
		assertFalse(shadowOf(act.getApplication()).getBroadcastIntents().stream().anyMatch(i -> "LiveReceiver".equals(i.getAction())));
		assertTrue(ExamApplication.listLivePlayInfo.isEmpty());
	}

	@Test
	public void paidCourseIsBoughtThroughDetailAndPayment() {
		open("", course(12, 0, 99, 0, ""), course(2, 3, 0, 0, ""));
		// The detail price 99.0 shows as ¥99.00. order_confirm returns order Z1, and its amount is
		// passed on as the money extra 99.00.
		server.answer("/api/course_detail", "{\"MsgCode\":1,\"CourseName\":\"课12\",\"TeacherName\":\"王\",\"BeginTimestamp\":"
				+ now() + ",\"EndTimestamp\":" + now() + ",\"CoursePrice\":99.0}");
		server.answer("/api/zhibo/order_confirm", "{\"MsgCode\":1,\"OrderId\":\"Z1\",\"OrderPaymentAmount\":99.0}");
		// A priced course's buy label opens the detail screen with the course id as a string
		// extra.
		click(row(0), R.id.tv_live_buy);
		Intent toDetail = next();
		assertEquals("12", toDetail.getStringExtra("vip_course_id"));
		LiveCourseDetailDialog detail = Robolectric.buildActivity(LiveCourseDetailDialog.class, toDetail).setup().get();
		TestServer.idleUntil(() -> detail.findViewById(R.id.btn_course_buy).isEnabled());
		assertEquals("id=12&type=1", server.last("/api/course_detail").query);
		assertEquals("¥99.00", text(detail.getWindow().getDecorView(), R.id.tv_course_price));
		detail.findViewById(R.id.btn_course_buy).performClick();
		TestServer.idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
		assertEquals("ZhiboCourseId=12&type=1", server.last("/api/zhibo/order_confirm").body);
		Intent toPay = shadowOf(detail).getNextStartedActivity();
		assertEquals("99.00", toPay.getStringExtra("money"));
		SecureOnePayChoiceActivity pay = Robolectric.buildActivity(SecureOnePayChoiceActivity.class, toPay).setup().get();
		// With test-paid off, paying toasts 支付未完成, keeps the screen open and sends no booking
		// request.
		pay.findViewById(R.id.btn_pay).performClick();
		assertEquals("支付未完成", toast());
		assertFalse(pay.isFinishing());
		assertNull(server.last("/api/zhibo/booking"));
		SecurePay.setTestPaid(true);
		pay.findViewById(R.id.btn_pay).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		// Results are handed back by hand along the chain pay, then detail, then list, because
		// each activity was built on its own.
		shadowOf(detail).receiveResult(toPay, Activity.RESULT_OK, null);
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		assertTrue(detail.isFinishing());
		int before = loads();
		// RESULT_OK on the list toasts 预约成功~ and reloads the courses exactly once.
		shadowOf(act).receiveResult(toDetail, Activity.RESULT_OK, null);
		assertEquals("预约成功~", toast());
		TestServer.idleUntil(() -> loads() > before);
		assertEquals(before + 1, loads());
	}

	@Test
	public void nowLivePanelOpensTheWebLiveWithAMaskedPhone() {
		// The user name 13812345678 becomes nickName=138****5678 on the live URL: the first three
		// and last four digits are kept and the middle four are masked.
		AccountInfo account = new AccountInfo();
		account.userName = "13812345678";
		ExamApplication.setAccountInfo(account);
		// With OpenWebAndroid set to true in ZhiboConfig, the live-now panel opens WebviewActivity
		// with type Live.
		open("\"OpenWebAndroid\":true", course(21, 2, 0, 1, ",\"CourseUrl\":\"http://127.0.0.1:18765/live/21\""),
				course(2, 3, 0, 0, ""));
		act.findViewById(R.id.tv_live_on_enter).performClick();
		Intent web = next();
		assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("Live", web.getStringExtra("Type"));
		assertEquals("http://127.0.0.1:18765/live/21?nickName=138****5678", web.getStringExtra("Url"));
	}

	@Test
	public void liveRowRefusesUnbookedAsksPaidAndOpensThePlayer() {
		// Course 31 is live and unbooked with IsBookingJoinRoom 1, course 32 is live and priced at
		// 50, and course 33 is live and booked. Each takes a different path when tapped.
		open("", course(31, 2, 0, 0, ",\"IsBookingJoinRoom\":1"), course(32, 2, 50, 0, ""), course(33, 2, 0, 1, ""));
		click(row(0), R.id.Im_play_state_name);
		assertEquals("抱歉，您未预约！", toast());
		assertNull(next());
		click(row(1), R.id.Im_play_state_name);
		// The paid course first asks in a dialog, and its positive button opens the detail screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		Intent toDetail = next();
		assertEquals(LiveCourseDetailDialog.class.getName(), toDetail.getComponent().getClassName());
		assertEquals("32", toDetail.getStringExtra("vip_course_id"));
		click(row(2), R.id.Im_play_state_name);
		Intent player = next();
		assertEquals(PlayerLiveActivity.class.getName(), player.getComponent().getClassName());
		// The booked live course opens PlayerLiveActivity with Flag true and the course passed as
		// liveinfo.
		assertTrue(player.getBooleanExtra("Flag", false));
		assertEquals(33, ((LivePlayInfo) player.getSerializableExtra("liveinfo")).getCourseID());
	}

	@Test
	public void noNetworkShowsThePanelAndReloadingRetries() {
		ConnectivityManager cm = (ConnectivityManager) ExamApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is kept so it can be put back after the offline start.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		answer("", course(1, 0, 0, 0, ""));
		act = Robolectric.buildActivity(LivePlayListActivity.class).setup().get();
		// Built offline, the screen shows the network panel, hides re_liev_state and sends no list
		// request until reLoading is tapped.
		assertEquals(View.VISIBLE, act.findViewById(R.id.include_network).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.re_liev_state).getVisibility());
		shadowOf(cm).setActiveNetworkInfo(online);
		act.findViewById(R.id.reLoading).performClick();
		assertEquals(View.GONE, act.findViewById(R.id.include_network).getVisibility());
		TestServer.idleUntil(() -> loads() > 0);
		assertEquals(1, loads());
		assertEquals(View.VISIBLE, act.findViewById(R.id.live_inclle).getVisibility());
	}

	@Test
	public void shareChapterEntryAndTheDraggableConsultButton() {
		// The flag makes the consult button im_xiaoneng_zhixun visible on this screen.
		ExamApplication.RapeXiaoNeng = true;
		open("", course(1, 0, 0, 0, ""));
		act.findViewById(R.id.live_shere).performClick();
		// The share tap starts a chooser. The shared text is in the wrapped intent and ends with
		// the share link for subjectParent=1.
		Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://127.0.0.1:18765/share/zhibo?subjectParent=1"));
		act.findViewById(R.id.im_live_un_zhibo).performClick();
		// With bShowChapter off, the chapter entry only toasts. Once the flag is set, the same tap
		// opens ChapterActivity.
		assertEquals("章节课稍后推出，敬请期待！", toast());
		ExamApplication.bShowChapter = true;
		act.findViewById(R.id.im_live_un_zhibo).performClick();
		assertEquals(ChapterActivity.class.getName(), next().getComponent().getClassName());
		View xn = act.findViewById(R.id.im_xiaoneng_zhixun);
		assertEquals(View.VISIBLE, xn.getVisibility());
		int top = xn.getTop();
		// A drag from y 300 to y 200 moves the button up by 100 and opens nothing. A press and
		// release 2 pixels apart counts as a tap and opens the consult page with type XN.
		touch(xn, MotionEvent.ACTION_DOWN, 100, 300);
		touch(xn, MotionEvent.ACTION_MOVE, 100, 200);
		touch(xn, MotionEvent.ACTION_UP, 100, 200);
		assertEquals(top - 100, xn.getTop());
		assertNull(next());
		touch(xn, MotionEvent.ACTION_DOWN, 100, 200);
		touch(xn, MotionEvent.ACTION_UP, 102, 202);
		Intent consult = next();
		assertEquals(WebviewActivity.class.getName(), consult.getComponent().getClassName());
		assertEquals("XN", consult.getStringExtra("Type"));
	}

	@Test
	public void endedBookingsAreDroppedOnOpen() {
		// Two empty entries with no times set are held before opening, and the screen drops both.
		ExamApplication.listLivePlayInfo.add(new LivePlayInfo());
		ExamApplication.listLivePlayInfo.add(new LivePlayInfo());
		open("", course(1, 0, 0, 0, ""));
		assertTrue(ExamApplication.listLivePlayInfo.isEmpty());
	}
}
