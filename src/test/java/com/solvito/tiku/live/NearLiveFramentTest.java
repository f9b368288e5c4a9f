/*
 * Robolectric tests for the upcoming-courses list that LivePlayListActivity shows in an expandable
 * list. Each test first calls open. It starts a TestServer that serves JSON built by the month and
 * day helpers, launches the activity, and waits for the load. Tests then build child rows through
 * the adapter and check day labels, timeline lines, booking clicks, a failed booking that is
 * rolled back, and a pull-refresh that runs during layout. The helpers course, text, vis, icon and
 * toast come from LivePlayListActivityTest.
 */
package com.solvito.tiku.live;

import static com.solvito.tiku.live.LivePlayListActivityTest.course;
import static com.solvito.tiku.live.LivePlayListActivityTest.icon;
import static com.solvito.tiku.live.LivePlayListActivityTest.text;
import static com.solvito.tiku.live.LivePlayListActivityTest.toast;
import static com.solvito.tiku.live.LivePlayListActivityTest.vis;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.ExpandableListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.solvito.fslevel.R;
import com.solvito.tiku.ExamApplication;
import com.solvito.tiku.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class NearLiveFramentTest {
	/**
	 * Created by open and stopped in tearDown, so every test calls open before it ends.
	 */
	TestServer server;
	PullToRefreshExpandableListView ptr;
	ExpandableListView elv;

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Joins already-built course JSON strings with commas. For example, day("18日", a, b) gives
	 * {"day":"18日","CourseList":[a,b]}, and passing no courses gives an empty CourseList.
	 */
	static String day(String day, String... courses) {
		return "{\"day\":\"" + day + "\",\"CourseList\":[" + String.join(",", courses) + "]}";
	}

	/**
	 * Same pattern one level up: a month object whose DayList holds the day strings joined with
	 * commas.
	 */
	static String month(String month, String... days) {
		return "{\"month\":\"" + month + "\",\"DayList\":[" + String.join(",", days) + "]}";
	}

	/**
	 * The courses endpoint answers with an empty list, so only the yugao answer fills the list.
	 * The load is asynchronous, so the method waits until the group count equals the number of
	 * months passed.
	 */
	void open(String... months) throws Exception {
		server = new TestServer();
		server.answer("/api/zhibo/courses", "{\"MsgCode\":1,\"ZhiboConfig\":{},\"CourseList\":[]}");
		server.answer("/api/zhibo/yugao", "{\"MsgCode\":1,\"CourseList\":[" + String.join(",", months) + "]}");
		LivePlayListActivity act = Robolectric.buildActivity(LivePlayListActivity.class).setup().get();
		ptr = (PullToRefreshExpandableListView) act.findViewById(R.id.expandable_listView);
		elv = ptr.getRefreshableView();
		TestServer.idleUntil(() -> elv.getExpandableListAdapter().getGroupCount() == months.length);
	}

	/**
	 * Passing a null convertView makes the adapter inflate a fresh row each time. A call made
	 * after a click therefore shows the current data instead of a stale view.
	 */
	View child(int g, int c) {
		return elv.getExpandableListAdapter().getChildView(g, c, false, null, elv);
	}

	@Test
	public void upcomingGroupsByMonthWithDayLabelsAndTimeline() throws Exception {
		// Group 0 gets three children (two on the 18th, one on the 19th) and group 1 gets one
		// child. Children are numbered across days within a month.
		open(month("12月", day("18日", course(1, 0, 0, 0, ""), course(2, 0, 0, 0, "")), day("19日", course(3, 0, 0, 0, ""))),
				month("1月", day("2日", course(4, 0, 0, 0, ""))));
		assertTrue(elv.isGroupExpanded(0) && elv.isGroupExpanded(1));
		assertEquals("1月", text(elv.getExpandableListAdapter().getGroupView(1, true, null, elv), R.id.tv_month));
		View first = child(0, 0), second = child(0, 1), lastDay = child(0, 2), only = child(1, 0);
		assertEquals("18日", text(first, R.id.tv_near_day));
		// Only the first course of a day carries the day label, so the second course on the 18th
		// hides it.
		assertEquals(View.GONE, vis(second, R.id.tv_near_day));
		// The top timeline segment is hidden on a month's first row and the bottom segment on its
		// last row. The single row of group 1 therefore hides both.
		assertEquals(View.INVISIBLE, vis(first, R.id.lin_top));
		assertEquals(View.VISIBLE, vis(second, R.id.lin_top));
		assertEquals(View.VISIBLE, vis(second, R.id.lin_below));
		assertEquals("19日", text(lastDay, R.id.tv_near_day));
		assertEquals(View.VISIBLE, vis(lastDay, R.id.lin_top));
		assertEquals(View.INVISIBLE, vis(lastDay, R.id.lin_below));
		assertEquals(View.INVISIBLE, vis(only, R.id.lin_top));
		assertEquals(View.INVISIBLE, vis(only, R.id.lin_below));
	}

	@Test
	public void upcomingBooksFreeButKeepsPaidBookingsAndEndedCourses() throws Exception {
		// Three courses that the assertions expect to behave differently when clicked: the first
		// can still be booked, the second is already booked, and the third has ended.
		open(month("12月", day("18日", course(41, 0, 0, 0, ",\"BookingNum\":2"), course(42, 1, 50, 1, ""),
				course(43, 3, 0, 0, ""))));
		server.answer("/api/zhibo/booking", "{\"MsgCode\":1}");
		// Booking is optimistic. The toast, the booked icon, the count going from 2 to 3 and the
		// entry in ExamApplication.listLivePlayInfo all appear before the request is confirmed.
		child(0, 0).findViewById(R.id.Im_play_state_name).performClick();
		assertEquals("预约成功", toast());
		assertEquals(R.drawable.live_order, icon(child(0, 0)));
		assertEquals("3", text(child(0, 0), R.id.tv_order_number));
		assertEquals(41, ExamApplication.listLivePlayInfo.get(0).getCourseID());
		// The booking request is sent in the background, so the test waits for it before checking
		// its query.
		TestServer.idleUntil(() -> server.last("/api/zhibo/booking") != null);
		assertEquals("courseId=41&flag=0", server.last("/api/zhibo/booking").query);
		child(0, 1).findViewById(R.id.Im_play_state_name).performClick();
		assertEquals("您已预约~", toast());
		assertEquals(R.drawable.live_order, icon(child(0, 1)));
		child(0, 2).findViewById(R.id.Im_play_state_name).performClick();
		assertEquals("直播已结束", toast());
		// Only the first click reached the server. The already-booked and ended courses are
		// handled with a toast alone.
		assertEquals(1, server.requests.stream().filter(r -> r.path.equals("/api/zhibo/booking")).count());
	}

	@Test
	public void failedBookingIsTakenBackByAReload() throws Exception {
		open(month("12月", day("18日", course(41, 0, 0, 0, ",\"BookingNum\":2"))));
		// MsgCode 0 makes the server refuse the booking.
		server.answer("/api/zhibo/booking", "{\"MsgCode\":0}");
		child(0, 0).findViewById(R.id.Im_play_state_name).performClick();
		assertEquals("预约成功", toast());
		// The refusal comes back asynchronously. The row is then reloaded to the unbooked icon
		// with count 2, and the booked list is emptied again.
		TestServer.idleUntil(() -> "预约失败".equals(toast()) && icon(child(0, 0)) == R.drawable.live_unorder);
		assertEquals("预约失败", toast());
		assertEquals(R.drawable.live_unorder, icon(child(0, 0)));
		assertEquals("2", text(child(0, 0), R.id.tv_order_number));
		assertTrue(ExamApplication.listLivePlayInfo.isEmpty());
	}

	@Test
	public void rowsLaidOutWhileAPullIsLoadingAreEmptyUntilItArrives() throws Exception {
		open(month("12月", day("18日", course(1, 0, 0, 0, ""), course(2, 0, 0, 0, ""))));
		// The refresh listener is private to PullToRefreshBase, so reflection fires it directly
		// without a pull gesture.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		f.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener) f.get(ptr)).onRefresh(ptr);
		// Measuring and laying out at 480 by 480 while the refresh is still loading makes the list
		// lay out its rows mid-load.
		int exactly = View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY);
		elv.measure(exactly, exactly);
		elv.layout(0, 0, 480, 480);
		// Once the reloaded data arrives, a row for the second course must show its subject name
		// rather than staying blank.
		TestServer.idleUntil(() -> elv.getExpandableListAdapter().getGroupCount() == 1);
		assertEquals("科目2", text(child(0, 1), R.id.tv_subject_name));
	}
}
