/*
 * Opens the course-detail dialog activity against a TestServer that answers the course detail and
 * order-confirm calls, then taps buy. It checks three cases: a refused order shows the server's
 * Msg and starts nothing, a cancelled payment finishes without RESULT_OK, and a VIP order sends
 * type 0 and passes a two-decimal amount to payment. Every test must go through open(), because
 * tearDown stops the server unconditionally.
 */
package com.solvito.tiku.live.vod;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.solvito.fslevel.R;
import com.solvito.tiku.TestServer;
import com.solvito.tiku.live.SecureOnePayChoiceActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiveCourseDetailDialogTest {
	TestServer server;

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * type becomes the intent's "type" extra and order is the canned order_confirm reply. The
	 * method clicks only once buy is enabled and returns after the first toast is shown.
	 */
	LiveCourseDetailDialog open(int type, String order) throws Exception {
		server = new TestServer();
		server.answer("/api/course_detail", "{\"MsgCode\":1,\"CourseName\":\"课7\",\"CoursePrice\":20.0}");
		server.answer("/api/zhibo/order_confirm", order);
		Intent intent = new Intent().putExtra("vip_course_id", "7").putExtra("type", type);
		LiveCourseDetailDialog detail = Robolectric.buildActivity(LiveCourseDetailDialog.class, intent).setup().get();
		Button buy = (Button) detail.findViewById(R.id.btn_course_buy);
		TestServer.idleUntil(() -> buy.isEnabled());
		buy.performClick();
		TestServer.idleUntil(() -> ShadowToast.shownToastCount() > 0);
		return detail;
	}

	@Test
	public void refusedOrderShowsTheServerMessageAndOpensNoPayment() throws Exception {
		LiveCourseDetailDialog detail = open(1, "{\"MsgCode\":0,\"Msg\":\"免费直播课无需下单\"}");
		assertEquals("免费直播课无需下单", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void unpaidPaymentReturnsWithoutOk() throws Exception {
		LiveCourseDetailDialog detail = open(1, "{\"MsgCode\":1,\"OrderPaymentAmount\":20.0}");
		Intent toPay = shadowOf(detail).getNextStartedActivity();
		assertEquals(SecureOnePayChoiceActivity.class.getName(), toPay.getComponent().getClassName());
		// Cancelling the payment screen has to finish the dialog without setting RESULT_OK.
		shadowOf(detail).receiveResult(toPay, Activity.RESULT_CANCELED, null);
		assertTrue(detail.isFinishing());
		assertNotEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
	}

	@Test
	public void vipCourseFromTheRoomIsOrderedAsVipAndGoesToPayment() throws Exception {
		LiveCourseDetailDialog detail = open(0, "{\"MsgCode\":1,\"OrderPaymentAmount\":1280.0}");
		// Course id 7 and type 0 from the intent reach both the detail query and the order body.
		assertEquals("id=7&type=0", server.last("/api/course_detail").query);
		assertEquals("ZhiboCourseId=7&type=0", server.last("/api/zhibo/order_confirm").body);
		// An OrderPaymentAmount of 1280.0 is passed on as "1280.00", always with two decimals.
		assertEquals("1280.00", shadowOf(detail).getNextStartedActivity().getStringExtra("money"));
	}
}
