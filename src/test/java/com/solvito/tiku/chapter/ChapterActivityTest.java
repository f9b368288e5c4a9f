/*
 * Tests the chapter screen, a two-page ViewPager with videos on page 0 and handouts on page 1,
 * filled from the /api/chapters answer for subject 3. The static helpers list, row, height and
 * color are shared with the other chapter tests. They reach a page's fragment by its pager tag,
 * then read a row title, a tab line's height or its background color. The tests check the saved
 * tab index, switching tabs by tap and by swipe, the back paths, the live reminder broadcast and a
 * refused list.
 */
package com.solvito.tiku.chapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.fslevel.R;
import com.solvito.tiku.ExamApplication;
import com.solvito.tiku.TestServer;
import com.solvito.tiku.chapter.util.DataOfflinePlayer;
import com.solvito.tiku.chapter.util.DataSetHandout;
import com.solvito.tiku.chapter.util.DataSetVadio;
import com.solvito.tiku.live.LivePlayInfo;
import com.solvito.tiku.live.LiveRemindDialog;
import com.solvito.tiku.util.MySharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChapterActivityTest {
	/**
	 * One video and two handouts, so tests expect 1 row on page 0 and 2 rows on page 1.
	 */
	static final String LIST = "{\"MsgCode\":1,\"Videos\":[{\"Id\":\"v1\",\"Title\":\"第一章\",\"Url\":\"http://127.0.0.1:18765/files/v1.mp4\"}],"
			+ "\"Handouts\":[{\"Id\":\"h1\",\"Title\":\"讲义一\",\"Url\":\"http://127.0.0.1:18765/files/h1.pdf\"},"
			+ "{\"Id\":\"h2\",\"Title\":\"讲义二\",\"Url\":\"http://127.0.0.1:18765/files/h2.pdf\"}]}";
	TestServer server;

	@Before
	public void setUp() throws Exception {
		server = new TestServer();
		server.answer("/api/chapters", LIST);
		ExamApplication.setSubjectID(3);
		DataSetVadio.init(RuntimeEnvironment.getApplication());
		DataSetHandout.init(RuntimeEnvironment.getApplication());
		DataOfflinePlayer.init(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The list of the fragment on page {@code page} of the activity's pager. */
	static ListView list(FragmentActivity activity, int page) {
		// The tag has the form android:switcher:<pager id>:<page>, the name FragmentPagerAdapter
		// gives its fragments. getView is null until that fragment has been created.
		return (ListView) activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + page).getView().findViewById(R.id.lv_chapter);
	}

	static String row(ListView listView, int position, int id) {
		// Builds a fresh row view from the adapter rather than reading an on-screen child, so it
		// works even for rows not laid out yet.
		return ((TextView) listView.getAdapter().getView(position, null, listView).findViewById(id)).getText().toString();
	}

	static int height(Activity activity, int id) {
		// Reads the raw layout height as set on the view: 7 for the selected tab's line and 2 for
		// the others.
		return activity.findViewById(id).getLayoutParams().height;
	}

	static int color(Activity activity, int id) {
		return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
	}

	@Test
	public void opensOnSavedTabListsTheSubjectAndSwitchesTabsOnTap() {
		MySharedPreferences.getMySharedPreferences(RuntimeEnvironment.getApplication()).setIntValue("chapter_index", 1);
		ChapterActivity activity = Robolectric.buildActivity(ChapterActivity.class).setup().get();
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
		assertEquals(7, height(activity, R.id.tv_moni));
		assertEquals(0xFF0033CC, color(activity, R.id.tv_moni));
		TestServer.idleUntil(() -> list(activity, 1).getCount() == 2 && list(activity, 0).getCount() == 1);
		assertEquals("讲义二", row(list(activity, 1), 1, R.id.tv_title));
		assertEquals("第一章", row(list(activity, 0), 0, R.id.tv_title));
		assertEquals("subjectId=3", server.last("/api/chapters").query);

		// Tapping the other tab moves the pager to page 0, swaps the heights 7 and 2 and the
		// colors, and saves 0 as chapter_index.
		activity.findViewById(R.id.btn_zhenti).performClick();
		assertEquals(0, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
		assertEquals(7, height(activity, R.id.tv_zhenti));
		assertEquals(2, height(activity, R.id.tv_moni));
		assertEquals(0xFFD4D4D4, color(activity, R.id.tv_moni));
		assertEquals(0, MySharedPreferences.getMySharedPreferences(activity).getIntValue("chapter_index", -1));

		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		// Back finishes the activity with the right-out exit animation.
		assertEquals(R.anim.animation_right_out, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
	}

	@Test
	public void swipingSavesTheTabAndTheBackButtonFinishes() {
		ChapterActivity activity = Robolectric.buildActivity(ChapterActivity.class).setup().get();
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
		// Swiping with setCurrentItem works like a tap: the tall tab line moves and index 1 is
		// saved.
		assertEquals(7, height(activity, R.id.tv_moni));
		assertEquals(1, MySharedPreferences.getMySharedPreferences(activity).getIntValue("chapter_index", -1));

		activity.findViewById(R.id.checked_left).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(R.anim.animation_right_out, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
	}

	@Test
	public void liveBroadcastInFrontShowsTheRemindDialog() {
		ChapterActivity activity = Robolectric.buildActivity(ChapterActivity.class).setup().get();
		// only holders of the app's permission reach the reminder
		assertTrue(shadowOf(activity.getApplication()).getRegisteredReceivers().stream().anyMatch(w ->
				w.intentFilter.hasAction("LiveReceiver") && "com.solvito.custom.permission".equals(w.broadcastPermission)));
		// The broadcast is sent with the same permission the receiver was registered with, and
		// carries an empty LivePlayInfo extra.
		activity.sendBroadcast(new Intent("LiveReceiver").putExtra("LivePlayInfo", new LivePlayInfo()), "com.solvito.custom.permission");
		TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
		assertTrue(ShadowDialog.getLatestDialog() instanceof LiveRemindDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void refusedListShowsTheServersMessage() {
		server.answer("/api/chapters", "{\"MsgCode\":0,\"Msg\":\"没有该科目\"}");
		ChapterActivity activity = Robolectric.buildActivity(ChapterActivity.class).setup().get();
		// The empty view is captured once and then polled, since its text changes to the server's
		// Msg when the refusal arrives.
		View empty = list(activity, 0).getEmptyView();
		TestServer.idleUntil(() -> "没有该科目".equals(((TextView) empty).getText().toString()));
		assertEquals("没有该科目", ((TextView) empty).getText().toString());
		assertEquals(0, list(activity, 0).getCount());
	}
}
