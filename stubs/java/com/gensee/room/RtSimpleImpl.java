// Stand-in for the Gensee live SDK (not served by any registry; the live-streaming service is not rebuilt):
// one user's session in a live room. The app subclasses it for the room's events; the stand-in room
// (StubRoom) delivers them, on the thread of the caller.
package com.gensee.room;

import android.content.Context;

import com.gensee.pdu.GSDocView;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;
import com.gensee.view.GSVideoView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public abstract class RtSimpleImpl {
	private final RtSdk rtSdk = new RtSdk(this);
	GSVideoView videoView;
	GSDocView docView;
	UserInfo self;
	boolean joined;

	public RtSdk getRtSdk() {
		return rtSdk;
	}

	public void setVideoView(GSVideoView videoView) {
		this.videoView = videoView;
	}

	public void setDocView(GSDocView docView) {
		this.docView = docView;
	}

	/**
	 * Joins with the parameter RtComp answered ("domain=..&number=..&nickname=..&userid=.."): answers
	 * onRoomJoin(StubRoom.joinResult, self) with self named by the nickname (null self when refused), then,
	 * when joined, the room's publish state (StubRoom.publishState).
	 */
	public void joinWithParam(String sDomain, String rtParam) {
		String nickname = "";
		long userId = 0;
		for (String pair : rtParam.split("&")) {
			int eq = pair.indexOf('=');
			String key = pair.substring(0, eq);
			String value = decode(pair.substring(eq + 1));
			if ("nickname".equals(key)) {
				nickname = value;
			} else if ("userid".equals(key)) {
				userId = Long.parseLong(value);
			}
		}
		if (userId == 0) {
			userId = 1000000 + (System.nanoTime() % 1000000);
		}
		StubRoom.room = this;
		int result = StubRoom.joinResult;
		if (result == 0) {
			self = new UserInfo(userId, nickname, UserInfo.ROLE_ATTENDEE);
			joined = true;
			onRoomJoin(0, self);
			onRoomPublish(new State(StubRoom.publishState));
		} else {
			onRoomJoin(result, null);
		}
	}

	/** Leaves a joined room: onRoomLeave(0). Does nothing when not joined. */
	public void leave(boolean bRelease) {
		if (joined) {
			StubRoom.leaveReason = 0;
			joined = false;
			onRoomLeave(0);
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public abstract Context onGetContext();

	public abstract void onJoin(boolean success);

	protected abstract void onVideoStart();

	protected abstract void onVideoEnd();

	/** After RtSdk.release: 0 left, 1 kicked out, 2 time is up, 3 room closed. */
	protected abstract void onRelease(int nReason);

	public void onRoomJoin(int result, UserInfo self) {
	}

	public void onRoomLeave(int nReason) {
	}

	public void onRoomPublish(State state) {
	}

	public void onRoomUserJoin(UserInfo userInfo) {
	}

	public void onRoomUserLeave(UserInfo userInfo) {
	}

	public void onRoomUserUpdate(UserInfo userInfo) {
	}

	public void onRoomBroadcastMsg(String bMsg) {
	}

	public void onRoomRollcall(int iStartTime) {
	}

	public void onRoomRollcallAck(long startTime) {
	}

	public void onLottery(byte bLotteryAction, String sUserlist) {
	}

	public abstract void onChatMode(int nChatMode);

	public abstract void onAudioMicAvailable(boolean bAvSuccess);

	public abstract void onAudioMicOpened();

	public abstract void onAudioMicClosed();
}
