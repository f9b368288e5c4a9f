/*
 * Stand-in for the Gensee SDK's recording player (not served by any registry): plays a recording
 * of the stand-in's data file (see com.gensee.entity.VodRecordings) by id. The listener is called
 * on the main thread: onInit with the recording's doc pages, then onPosition (ms) every second
 * while playing, up to the recording's length, and after each seekTo.
 */
package com.gensee.player;

import android.os.Handler;
import android.os.Looper;

import com.gensee.entity.PageInfo;
import com.gensee.entity.VodRecordings;

import org.json.JSONObject;

import java.util.List;

public class VodPlayer {

	public interface OnVodPlayListener {
		void onInit(List<PageInfo> pages);

		void onPosition(int position);
	}

	private static final int TICK_MS = 1000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnVodPlayListener listener;
	private int length;
	private int position;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			position = Math.min(position + TICK_MS, length);
			listener.onPosition(position);
			if (position < length) {
				handler.postDelayed(this, TICK_MS);
			}
		}
	};

	/** Returns false when no recording has this id. */
	public boolean play(String vodId, OnVodPlayListener listener) {
		final JSONObject recording = VodRecordings.find(vodId);
		if (recording == null) {
			return false;
		}
		stop();
		this.listener = listener;
		length = recording.optInt("length");
		position = 0;
		handler.post(new Runnable() {
			@Override
			public void run() {
				VodPlayer.this.listener.onInit(VodRecordings.pages(recording));
				handler.postDelayed(tick, TICK_MS);
			}
		});
		return true;
	}

	public void seekTo(int position) {
		if (listener == null) {
			return;
		}
		this.position = Math.max(0, Math.min(position, length));
		handler.removeCallbacks(tick);
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onPosition(VodPlayer.this.position);
				if (VodPlayer.this.position < length) {
					handler.postDelayed(tick, TICK_MS);
				}
			}
		});
	}

	public void stop() {
		handler.removeCallbacksAndMessages(null);
	}

	public void release() {
		stop();
		listener = null;
	}
}
