/*
 * Covers downloading chapter files and managing them in ChapterLoadActivity. setUp serves the
 * chapter list and the bytes of v1.mp4, starts the three data stores and waits until the video row
 * is present. Tests tap a row to download it, then check the saved file and the row's state text.
 * They also open the load screen and delete the item there, and save and reload the store. A
 * handout fetch that gets no answer is shown to record nothing.
 */
package com.solvito.tiku.chapter;

import static com.solvito.tiku.chapter.ChapterActivityTest.list;
import static com.solvito.tiku.chapter.ChapterActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.fslevel.R;
import com.solvito.tiku.ExamApplication;
import com.solvito.tiku.TestServer;
import com.solvito.tiku.chapter.util.DataOfflinePlayer;
import com.solvito.tiku.chapter.util.DataSetHandout;
import com.solvito.tiku.chapter.util.DataSetVadio;
import com.solvito.tiku.chapter.util.VideoDateSave;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ChapterLoadActivityTest {
	TestServer server;
	ActivityController<ChapterActivity> controller;
	ChapterActivity activity;

	@Before
	public void setUp() throws Exception {
		server = new TestServer();
		server.answer("/api/chapters", ChapterActivityTest.LIST);
		// Only the video file is answered. The handout URLs get no answer, which
		// failedFetchSavesNothing relies on.
		server.answer("/files/v1.mp4", "video bytes");
		ExamApplication.setSubjectID(3);
		DataSetVadio.init(RuntimeEnvironment.getApplication());
		DataSetHandout.init(RuntimeEnvironment.getApplication());
		DataOfflinePlayer.init(RuntimeEnvironment.getApplication());
		controller = Robolectric.buildActivity(ChapterActivity.class).setup();
		activity = controller.get();
		// Waiting here means every test starts with the video row in place.
		TestServer.idleUntil(() -> list(activity, 0).getCount() == 1);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void savedItemShowsInLoadScreenAndRemovingItClearsTheMark() throws Exception {
		ListView videos = list(activity, 0);
		// Tapping a video row starts its download. The v1 entry appears in the store once it
		// finishes and holds the saved file's path.
		videos.performItemClick(null, 0, 0);
		TestServer.idleUntil(() -> DataSetVadio.data.find("v1") != null);
		File file = new File(DataSetVadio.data.find("v1").path);
		assertEquals("video bytes", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		// Once the store has the entry, the row's state text reads as downloaded.
		assertEquals("已下载", row(videos, 0, R.id.tv_state));

		// currentTag is 0 here, matching the video page being shown.
		activity.findViewById(R.id.checked_save).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(0, intent.getIntExtra("currentTag", -1));
		// The chapter screen is paused and stopped while the load screen is in front, and is
		// restarted further down.
		controller.pause().stop();
		ChapterLoadActivity load = Robolectric.buildActivity(ChapterLoadActivity.class, intent).setup().get();
		ListView saved = (ListView) load.findViewById(R.id.lv_load);
		assertEquals("第一章", row(saved, 0, R.id.tv_title));
		// Deleting removes the row from the adapter and the file from disk.
		saved.getAdapter().getView(0, null, saved).findViewById(R.id.btn_delete).performClick();
		assertEquals(0, saved.getAdapter().getCount());
		assertFalse(file.exists());

		load.findViewById(R.id.checked_left).performClick();
		assertTrue(load.isFinishing());
		// Restarting and resuming refreshes the rows. The on-screen child row, not a freshly built
		// one, must now read 未下载.
		controller.restart().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("未下载", ((TextView) videos.getChildAt(0).findViewById(R.id.tv_state)).getText().toString());
	}

	@Test
	public void savedItemsSurviveSaveAndInit() {
		list(activity, 0).performItemClick(null, 0, 0);
		TestServer.idleUntil(() -> DataSetVadio.data.find("v1") != null);
		// dataSave writes the store out and init reads it back, so the title must survive the
		// round trip.
		VideoDateSave.dataSave();
		DataSetVadio.init(RuntimeEnvironment.getApplication());
		assertEquals("第一章", DataSetVadio.data.find("v1").title);
	}

	@Test
	public void failedFetchSavesNothing() {
		TestServer.idleUntil(() -> list(activity, 1).getCount() == 2);
		// h1's URL gets no server answer, so the download fails with a toast and neither the store
		// nor the row changes.
		list(activity, 1).performItemClick(null, 0, 0);
		TestServer.idleUntil(() -> "下载失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("下载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
		assertNull(DataSetHandout.data.find("h1"));
		assertEquals("未下载", row(list(activity, 1), 0, R.id.tv_state));
	}
}
