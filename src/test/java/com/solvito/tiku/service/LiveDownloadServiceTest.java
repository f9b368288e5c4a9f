/*
 * Starts LiveDownloadService, sends it action broadcasts (add, stop, begin, delete,
 * notifylist.service) under the custom permission, and checks the rows in DatabaseUtil and the
 * notifyWTKlist snapshot broadcasts. Downloads run on VodDownLoader's own thread at 100 ms per
 * step over seven steps, so tests poll the database with waitStatus instead of idling the looper.
 */
package com.solvito.tiku.service;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.gensee.download.VodDownLoadStatus;
import com.solvito.tiku.db.DatabaseUtil;
import com.solvito.tiku.json.LiveVod;
import com.solvito.tiku.live.vod.VodDownEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveDownloadServiceTest {
	private static final String VOD = "vod-1001";
	private final Application app = RuntimeEnvironment.getApplication();
	private final DatabaseUtil db = new DatabaseUtil(app);
	/**
	 * JUnit builds a new instance for each test, so each test gets a freshly started service,
	 * which tearDown destroys.
	 */
	private ServiceController<LiveDownloadService> service = start();

	private static ServiceController<LiveDownloadService> start() {
		return Robolectric.buildService(LiveDownloadService.class).create().startCommand(0, 1);
	}

	@After
	public void tearDown() {
		service.destroy();
	}

	private void send(String action, Intent intent) {
		intent.setAction("com.solvito.fslevel.tiku.live.vod." + action);
		app.sendBroadcast(intent, "com.solvito.custom.permission");
		// Idling the main looper lets the receivers run before the test asserts.
		shadowOf(getMainLooper()).idle();
	}

	private void send(String action, String vodId) {
		send(action, new Intent().putExtra("vodId", vodId));
	}

	/**
	 * The status is stored as decimal text, so FINISH is compared as "5". Polling runs at most 500
	 * × 10 ms, about 5 s, and then the assert reports the last value.
	 */
	private void waitStatus(VodDownLoadStatus status) throws InterruptedException {
		String want = status.getStatus() + "";
		for (int i = 0; i < 500 && !want.equals(db.queryByVodId(VOD).status); i++) {
			Thread.sleep(10);
		}
		assertEquals(want, db.queryByVodId(VOD).status);
	}

	private List<Intent> snapshots() {
		List<Intent> list = new ArrayList<Intent>();
		// The broadcast list is copied before iterating.
		for (Intent intent : new ArrayList<Intent>(shadowOf(app).getBroadcastIntents())) {
			if ("com.solvito.fslevel.tiku.live.vod.notifyWTKlist".equals(intent.getAction())) {
				list.add(intent);
			}
		}
		return list;
	}

	@SuppressWarnings("unchecked")
	private List<VodDownEntity> lastSnapshot() {
		List<Intent> list = snapshots();
		return (List<VodDownEntity>) list.get(list.size() - 1).getSerializableExtra("vodentity");
	}

	@Test
	public void addDownloadsKnownIdAndBroadcastsEachEvent() throws Exception {
		send("add", VOD);
		waitStatus(VodDownLoadStatus.FINISH);
		LiveVod row = db.queryByVodId(VOD);
		assertTrue(row.localPath.startsWith(app.getFilesDir().getPath()));
		assertTrue(new File(row.localPath).isFile());
		// prepare, start, five positions, finish
		List<Intent> sent = snapshots();
		assertEquals(8, sent.size());
		// Only consecutive "index" values are required; the starting value is not fixed.
		int first = sent.get(0).getIntExtra("index", -1);
		for (int i = 0; i < sent.size(); i++) {
			assertEquals(first + i, sent.get(i).getIntExtra("index", -1));
		}
		VodDownEntity entity = lastSnapshot().get(0);
		assertEquals(VOD, entity.downloadId);
		assertEquals(VodDownLoadStatus.FINISH.getStatus(), entity.nStatus);
		// 100 comes from the last position step, 5 × 20.
		assertEquals(100, entity.nPercent);
		assertEquals("基金法律法规 第一讲", entity.vodSubject);
	}

	@Test
	public void refusedAndQueuedIdsShowTheirToast() {
		send("add", "nope");
		assertEquals("目标不存在", ShadowToast.getTextOfLatestToast());
		// VodDownLoader answers 4 for an unknown id, 5 for an empty one and 1 for one already
		// queued or running; each answer gets its own toast.
		send("add", "");
		assertEquals("传入参数为空", ShadowToast.getTextOfLatestToast());
		send("add", VOD);
		send("add", VOD);
		assertEquals("录制件已在下载队列中", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void stopBeginDeleteAndNotifyList() throws Exception {
		send("add", VOD);
		// Waiting for START makes stop hit a running download. VodDownLoader.stop calls onDLStop
		// on the caller's thread, so the STOP status needs no polling.
		waitStatus(VodDownLoadStatus.START);
		send("stop", VOD);
		assertEquals(VodDownLoadStatus.STOP.getStatus() + "", db.queryByVodId(VOD).status);
		assertEquals(VodDownLoadStatus.STOP.getStatus(), lastSnapshot().get(0).nStatus);
		send("begin", VOD);
		waitStatus(VodDownLoadStatus.FINISH);
		send("delete", new Intent().putStringArrayListExtra("vodlist", new ArrayList<String>(Arrays.asList(VOD))));
		assertTrue(lastSnapshot().isEmpty());
		int count = snapshots().size();
		// notifylist.service must send exactly one more snapshot.
		send("notifylist.service", new Intent());
		assertEquals(count + 1, snapshots().size());
	}

	@Test
	public void stopWritesOnlyRowsThatHaveAStatus() {
		LiveDownloadService s = service.get();
		// A row whose status is empty stays empty on stop, with no broadcast. After onDLPrepare it
		// has a status, so stop writes STOP, giving two snapshots in all.
		s.onDLStop(VOD);
		assertEquals("", db.queryByVodId(VOD).status);
		assertEquals(0, snapshots().size());
		s.onDLPrepare(VOD);
		assertEquals("100", db.queryByVodId(VOD).status);
		s.onDLStop(VOD);
		assertEquals(VodDownLoadStatus.STOP.getStatus() + "", db.queryByVodId(VOD).status);
		assertEquals(2, snapshots().size());
	}

	@Test
	public void unfinishedDownloadIsQueuedAgainOnCreate() throws Exception {
		send("add", VOD);
		waitStatus(VodDownLoadStatus.START);
		// The service is destroyed mid-download, so the new instance must queue the unfinished row
		// again before it can reach FINISH.
		service.destroy();
		service = start();
		waitStatus(VodDownLoadStatus.FINISH);
	}
}
