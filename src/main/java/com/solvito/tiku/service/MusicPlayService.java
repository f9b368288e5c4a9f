/*
 * Plays one audio source at a time, local or streamed, driven by broadcast commands, and reports
 * back through broadcasts. The receiver stores the path and analysis offsets before calling play,
 * and play, seekTo and the prepared callback share those fields with the player listeners. A
 * worker thread sends the position once a second while the player is playing and otherwise waits
 * on itself. Each place that starts playback notifies it, and onDestroy clears its loop flags
 * before a final notify so it ends.
 */
package com.solvito.tiku.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

public class MusicPlayService extends Service {

	private MediaPlayer player;
	private Thread workThread;
	private boolean needUpdate;
	private boolean isPause;
	private boolean isLooper;
	private InnerReceiver receiver;
	/**
	 * Last buffering percent from the player; for streamed sources seekTo only allows targets
	 * inside this share of the length.
	 */
	private int currentPercent = 0;
	private String currentPath = "";
	private int totalDuration = 0;
	/**
	 * When set, totalDuration and startMills come from the PLAY intent rather than from the
	 * player, and prepared playback starts at startMills.
	 */
	private boolean isFromAnaly = false;
	private int startMills = 0;

	public void play(boolean newMedia) {
        // A paused player resumes in place; after stop (which clears isPause), or for a new
        // source, play goes through reset and a fresh prepare of currentPath.
        if (isPause && !newMedia) {
            player.start();
        } else {
            try {
                player.reset();
                // With no path set it returns before clearing isPause or waking the worker.
                if (currentPath.equals(""))
                    return;
                currentPercent = 0;

                player.setDataSource(currentPath);
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);

                // Paths containing "http" are prepared asynchronously and started in onPrepared;
                // other paths are prepared and started here, blocking the calling thread.
                if (currentPath.contains("http")) {
                    player.prepareAsync();
                } else {
                    player.prepare();
                    player.start();
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Reported like a player error: playState 4, and the worker is not woken.
                Intent broadcast = new Intent(
                        "com.solvito.fslevel.tiku.action.PLAY_STATE");
                broadcast.putExtra("playState", 4);
                sendBroadcast(broadcast);
                return;
            }
        }

        // For async preparation the player is not playing yet, so the woken worker waits again
        // until onPrepared notifies it.
        isPause = false;
        synchronized (workThread) {
            try {
                workThread.notify();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
	}

	public void pause() {
		// Pausing while not playing, such as during async preparation, does nothing and leaves
		// isPause false.
		if (player.isPlaying()) {
			player.pause();
			isPause = true;
		}
	}

	public void stop() {
		player.stop();
		isPause = false;
	}

	// 和当前音频总长度比较大小、本地（分析）
	public void seekTo(int time) {
		// Example: totalDuration 60000 and currentPercent 50 give bufferedLimit 30000, so a seek
		// to 40000 on a stream is ignored; from analysis with startMills 10000 the limits become
		// 35000 and 70000; local paths may seek anywhere below the length.
		int bufferedLimit = totalDuration * currentPercent / 100;
		int lengthLimit = totalDuration;
		if (isFromAnaly) {
			bufferedLimit = (totalDuration + startMills) * currentPercent / 100;
			lengthLimit = totalDuration + startMills;
		}
		if (!currentPath.contains("http")) {
			bufferedLimit = lengthLimit;
		}

		if (0 <= time && time < lengthLimit && time < bufferedLimit) {
			player.seekTo(time);
			// A seek while paused also resumes playback and wakes the worker.
			if (isPause) {
				player.start();
				isPause = false;
				synchronized (workThread) {
					try {
						workThread.notify();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		isPause = false;
		player = new MediaPlayer();
		// 播放完毕
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				Intent broadcast = new Intent(
						"com.solvito.fslevel.tiku.action.PLAY_STATE");
				broadcast.putExtra("playState", 4);
				sendBroadcast(broadcast);

			}
		});

		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning false makes MediaPlayer call the completion listener, so errors are
				// also reported as playState 4.
				return false;
			}
		});

		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// For analysis sources the duration already came from the intent, so only the
				// start offset is applied and no playduration is sent.
				if (isFromAnaly) {
					player.seekTo(startMills);
				} else {
					totalDuration = player.getDuration();
				}
				player.start();
				synchronized (workThread) {
					try {
						workThread.notify();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				Intent broadcast = new Intent(
						"com.solvito.fslevel.tiku.action.PLAY_STATE");
				// 1:play,4:completion

				broadcast.putExtra("playState", 1);
				if (!isFromAnaly) {
					broadcast.putExtra("playduration", totalDuration);
				}
				sendBroadcast(broadcast);
			}
		});

		player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				currentPercent = percent;
				Intent intent = new Intent(
						"com.solvito.fslevel.tiku.action.CURRENT_MUSIC_CHANGED");
				intent.putExtra("secondaryProgress", percent);
				sendBroadcast(intent);

			}
		});

		needUpdate = true;
		isLooper = true;
		workThread = new Thread() {
			@Override
			public void run() {
				while (isLooper) {
					// Sends the position every 1000 ms while playing; an interrupt is only printed
					// and the loop goes on.
					while (needUpdate && player.isPlaying()) {
						Intent intent = new Intent(
								"com.solvito.fslevel.tiku.action.PLAY_UPDATE_PROGRESS");
						intent.putExtra("currentProgress",
								player.getCurrentPosition());
						sendBroadcast(intent);
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					// Inside the thread, this is workThread itself, so notify on workThread from
					// other methods ends this wait. The check runs under the lock, so playback
					// started, or onDestroy run, before the wait is not waited through.
					synchronized (this) {
						try {
							if (isLooper && !(needUpdate && player.isPlaying()))
								wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};

		workThread.start();

		// 创建并注册Receiver
		receiver = new InnerReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.solvito.fslevel.tiku.action.PAUSE");
		filter.addAction("com.solvito.fslevel.tiku.action.STOP");
		filter.addAction("com.solvito.fslevel.tiku.action.PLAY");
		filter.addAction("com.solvito.fslevel.tiku.action.SEEKTO");
		filter.addAction("com.solvito.fslevel.tiku.action.PLAY_STOP_SERVICE");
		filter.addAction("com.solvito.fslevel.tiku.action.ACTIVITY_STARTED");
		filter.addAction("com.solvito.fslevel.tiku.action.ACTIVITY_STOP");
		registerReceiver(receiver, filter, "com.solvito.custom.permission",
				null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// isLooper is cleared before the notify so the woken worker leaves its outer loop instead
		// of waiting again.
		isLooper = false;
		needUpdate = false;
		isPause = false;
		synchronized (workThread) {
			try {
				workThread.notify();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		player.release();
		unregisterReceiver(receiver);
	}

	private class InnerReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.solvito.fslevel.tiku.action.PLAY".equals(action)) {

				// 是否播放新的media player
				boolean newMedia = intent.getBooleanExtra("newmedia", true);
				// newmedia defaults to true; the path and analysis extras are stored before play
				// runs, because play reads currentPath and onPrepared reads isFromAnaly.
				if (newMedia) {
					player.reset();
					currentPath = intent.getStringExtra("newmediapath");
					isFromAnaly = intent.getBooleanExtra("fromanaly", false);
					if (isFromAnaly) {
						totalDuration = intent.getIntExtra("playduration", 0);
						startMills = intent.getIntExtra("playstartmills", 0);
					}
				}
				play(newMedia);

			} else if ("com.solvito.fslevel.tiku.action.PAUSE".equals(action)) {
				pause();
			} else if ("com.solvito.fslevel.tiku.action.STOP".equals(action)) {
				stop();
			} else if ("com.solvito.fslevel.tiku.action.SEEKTO".equals(action)) {
				int progress = intent.getIntExtra("currentProgress", 0);
				seekTo(progress);

			} else if ("com.solvito.fslevel.tiku.action.PLAY_STOP_SERVICE".equals(action)) {
				// needUpdate is cleared first so the worker stops sending positions even before
				// onDestroy runs.
				needUpdate = false;
				stopSelf();
			}
		}
	}
}
