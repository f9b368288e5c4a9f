/*
 * Runs MusicPlayService with ShadowMediaPlayer media registered and drives it with ACTION-prefixed
 * broadcasts (PLAY, PAUSE, SEEKTO, STOP, PLAY_STOP_SERVICE). It reads the private fields "player"
 * and "workThread" by reflection, so renaming them breaks these tests. The checks cover playing
 * state, the reported state and duration, progress broadcasts, seek bounds, async preparation and
 * the worker ending on destroy.
 */
package com.solvito.tiku.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayServiceTest {
	private static final String ACTION = "com.solvito.fslevel.tiku.action.";
	private static final String PATH = "/sdcard/listen/unit1.mp3";
	private final Application app = RuntimeEnvironment.getApplication();
	private ServiceController<MusicPlayService> controller;
	private MediaPlayer player;

	@Before
	public void setUp() throws Exception {
		// MediaInfo(60000, 0) gives PATH a 60 s duration and no preparation delay, so a local play
		// starts at once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PATH), new ShadowMediaPlayer.MediaInfo(60000, 0));
		controller = Robolectric.buildService(MusicPlayService.class).create().startCommand(0, 1);
		player = ReflectionHelpers.getField(controller.get(), "player");
	}

	@After
	public void tearDown() {
		// The destroy test destroys the service itself and nulls the controller, which avoids a
		// second destroy.
		if (controller != null) {
			controller.destroy();
		}
	}

	private void send(Intent intent) {
		app.sendBroadcast(intent, "com.solvito.custom.permission");
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void play() {
		send(new Intent(ACTION + "PLAY").putExtra("newmediapath", PATH));
	}

	/**
	 * Scans from the end so the newest intent with that action wins. Returns null when there is
	 * none.
	 */
	private Intent lastBroadcast(String action) {
		List<Intent> intents = shadowOf(app).getBroadcastIntents();
		for (int i = intents.size() - 1; i >= 0; i--) {
			if ((ACTION + action).equals(intents.get(i).getAction())) {
				return intents.get(i);
			}
		}
		return null;
	}

	@Test
	public void playLocalFileReportsStateDurationAndProgress() throws Exception {
		play();
		assertTrue(player.isPlaying());
		Intent state = lastBroadcast("PLAY_STATE");
		assertEquals(1, state.getIntExtra("playState", 0));
		assertEquals(60000, state.getIntExtra("playduration", 0));
		// Progress comes from the worker thread, so the test waits in real time, at most 30 × 100
		// ms.
		for (int i = 0; i < 30 && lastBroadcast("PLAY_UPDATE_PROGRESS") == null; i++) {
			Thread.sleep(100);
		}
		assertTrue(lastBroadcast("PLAY_UPDATE_PROGRESS").hasExtra("currentProgress"));
	}

	@Test
	public void secureStreamIsPreparedInTheBackground() {
		String url = "https://127.0.0.1/listen/unit2.mp3";
		// A 500 ms preparation delay keeps the player stopped until the looper is advanced by 500
		// ms.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(90000, 500));
		send(new Intent(ACTION + "PLAY").putExtra("newmediapath", url));
		assertFalse(player.isPlaying());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(player.isPlaying());
		assertEquals(90000, lastBroadcast("PLAY_STATE").getIntExtra("playduration", 0));
	}

	@Test
	public void destroyWhileProgressIsReportedEndsTheWorker() throws Exception {
		play();
		Thread worker = ReflectionHelpers.getField(controller.get(), "workThread");
		// The test waits up to 3 s for the worker to sit in a timed wait, then destroys the
		// service while the worker is between progress reports.
		for (int i = 0; i < 300 && worker.getState() != Thread.State.TIMED_WAITING; i++) {
			Thread.sleep(10);
		}
		controller.destroy();
		controller = null;
		worker.join(3000);
		assertFalse(worker.isAlive());
	}

	@Test
	public void seekIsTakenOnlyInsideTheLength() {
		play();
		send(new Intent(ACTION + "SEEKTO").putExtra("currentProgress", 30000));
		assertEquals(30000, player.getCurrentPosition());
		// With a 60,000 ms length, 60000 itself and -1 are both ignored, so the position stays at
		// 30000.
		send(new Intent(ACTION + "SEEKTO").putExtra("currentProgress", 60000));
		send(new Intent(ACTION + "SEEKTO").putExtra("currentProgress", -1));
		assertEquals(30000, player.getCurrentPosition());
	}

	@Test
	public void pauseResumeStopAndStopService() {
		play();
		send(new Intent(ACTION + "PAUSE"));
		assertFalse(player.isPlaying());
		// A seek while paused also resumes playback.
		send(new Intent(ACTION + "SEEKTO").putExtra("currentProgress", 1000));
		assertTrue(player.isPlaying());
		send(new Intent(ACTION + "PAUSE"));
		// PLAY with "newmedia" false resumes the paused media.
		send(new Intent(ACTION + "PLAY").putExtra("newmedia", false));
		assertTrue(player.isPlaying());
		send(new Intent(ACTION + "STOP"));
		assertFalse(player.isPlaying());
		send(new Intent(ACTION + "PLAY_STOP_SERVICE"));
		assertTrue(shadowOf(controller.get()).isStoppedBySelf());
	}

}
