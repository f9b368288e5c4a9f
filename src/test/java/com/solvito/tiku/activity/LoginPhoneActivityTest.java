/*
 * Drives the phone login screen under Robolectric against a TestServer that answers /api/login
 * with canned JSON. Each test uses submit to build the activity, fill the phone and password
 * fields and click login. It then checks the request query, the latest toast, whether the activity
 * finishes and what ExamApplication holds afterwards. A saved login is also checked to go straight
 * to MainActivity without any request.
 */
package com.solvito.tiku.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.solvito.fslevel.R;
import com.solvito.tiku.ExamApplication;
import com.solvito.tiku.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginPhoneActivityTest {
	/**
	 * A new server is made before each test and stopped after it, so answers and recorded requests
	 * never carry over between tests.
	 */
	private TestServer server;

	@Before
	public void setUp() throws Exception {
		server = new TestServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Returns right after the click. When a test expects a server reply, it waits with
	 * TestServer.idleUntil before asserting on the result.
	 */
	private LoginPhoneActivity submit(String phone, String password) {
		LoginPhoneActivity activity = Robolectric.setupActivity(LoginPhoneActivity.class);
		((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
		((EditText) activity.findViewById(R.id.et_password)).setText(password);
		activity.findViewById(R.id.btn_login).performClick();
		return activity;
	}

	@Test
	public void loginFillsAccountAndOpensMain() {
		server.answer("/api/login", "{\"MsgCode\":1,\"UserId\":\"1001\",\"UserName\":\"13800000000\","
				+ "\"NickName\":\"小明\",\"Mobile\":\"13800000000\"}");
		final LoginPhoneActivity activity = submit("13800000000", "12 34");
		TestServer.idleUntil(() -> activity.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// The space in the password reaches the server form-encoded as a plus sign, while the
		// stored account keeps the raw "12 34".
		assertEquals("user=13800000000&password=12+34", server.last("/api/login").query);
		assertTrue(ExamApplication.getLogined());
		assertEquals("1001", ExamApplication.getAccountInfo().userId);
		assertEquals("12 34", ExamApplication.getAccountInfo().password);
		assertEquals("13800000000", ExamApplication.getRegMobile());
	}

	@Test
	public void failureShowsServerMsgAndStays() {
		server.answer("/api/login", "{\"MsgCode\":0,\"Msg\":\"用户名或密码错误\"}");
		LoginPhoneActivity activity = submit("13800000000", "bad");
		TestServer.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertFalse(ExamApplication.getLogined());
	}

	@Test
	public void emptyPasswordIsToldAndSendsNothing() {
		// No wait is needed here: the empty-password toast and the empty request record are
		// checked straight after the click.
		submit("13800000000", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests.isEmpty());
	}

	@Test
	public void savedLoginOpensMainAtOnce() {
		// The flag is set before the activity is built, so setup itself finishes the activity and
		// starts MainActivity without any server answer.
		ExamApplication.setLogined(true);
		LoginPhoneActivity activity = Robolectric.setupActivity(LoginPhoneActivity.class);
		assertTrue(activity.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
