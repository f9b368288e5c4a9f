/*
 * Checks that ChapterBuyActivity shows the same two chapter lists as ChapterActivity from the
 * shared LIST answer, using ChapterActivityTest's helpers. It opens on the tab given by the index
 * extra, with a ChapterBuyHandoutFragment on page 1. After the activity is recreated, a RESULT_OK
 * for request code 273 makes it fetch the lists again.
 */
package com.solvito.tiku.chapter;

import static com.solvito.tiku.chapter.ChapterActivityTest.list;
import static com.solvito.tiku.chapter.ChapterActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.solvito.fslevel.R;
import com.solvito.tiku.ExamApplication;
import com.solvito.tiku.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ChapterBuyActivityTest {
	TestServer server;

	@Before
	public void setUp() throws Exception {
		server = new TestServer();
		server.answer("/api/chapters", ChapterActivityTest.LIST);
		ExamApplication.setSubjectID(3);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void opensOnTheIndexTabWithTheSameLists() {
		// index 1 picks the handout page, so that tab's line is the tall one, 7.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChapterBuyActivity.class).putExtra("index", 1);
		ChapterBuyActivity activity = Robolectric.buildActivity(ChapterBuyActivity.class, intent).setup().get();
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
		assertEquals(7, ChapterActivityTest.height(activity, R.id.tv_moni));
		TestServer.idleUntil(() -> list(activity, 1).getCount() == 2 && list(activity, 0).getCount() == 1);
		assertEquals("讲义一", row(list(activity, 1), 0, R.id.tv_title));
		assertEquals("第一章", row(list(activity, 0), 0, R.id.tv_title));
		assertTrue(activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":1") instanceof ChapterBuyHandoutFragment);
	}

	@Test
	public void afterRecreationAPaidResultRefreshesTheShownLists() {
		ActivityController<ChapterBuyActivity> controller = Robolectric.buildActivity(ChapterBuyActivity.class).setup();
		// The lists checked below belong to the recreated instance and are found by their pager
		// tags. The reload therefore has to reach those fragments.
		controller.recreate();
		ChapterBuyActivity activity = controller.get();
		TestServer.idleUntil(() -> list(activity, 0).getCount() == 1 && list(activity, 1).getCount() == 2);
		// The new answer puts a video v0 ahead of v1, so after a reload page 0 has two rows with
		// 序章 first.
		server.answer("/api/chapters", ChapterActivityTest.LIST.replace("\"Videos\":[", "\"Videos\":[{\"Id\":\"v0\",\"Title\":\"序章\"},"));
		// Request code 273 with RESULT_OK triggers the new fetch. A null data intent is accepted
		// here.
		activity.onActivityResult(273, Activity.RESULT_OK, null);
		TestServer.idleUntil(() -> list(activity, 0).getCount() == 2);
		assertEquals("序章", row(list(activity, 0), 0, R.id.tv_title));
	}
}
