// Stand-in for the Gensee live SDK (not served by any registry; the live-streaming service is not rebuilt):
// not an SDK class. It is the stand-in live room itself, for its host (a test or a check):
// its settings (which room number exists, join password, join result, publish state, chat mode), what the
// joined user asked for (hand up, roll-call sign-in, mic closed, submitted vote, release), and methods that
// deliver the room's events to the user who joined last (RtSimpleImpl) and to the callbacks registered on
// its RtSdk, on the caller's thread.
package com.gensee.room;

import com.gensee.routine.State;
import com.gensee.routine.UserInfo;
import com.gensee.vote.VoteGroup;

public class StubRoom {
	/** The room number RtComp accepts; null: any non-empty number. */
	public static String number;
	/** The join password RtComp asks for; null: none. */
	public static String joinPwd;
	/** What joinWithParam answers: 0 joined, 1-6 refused. */
	public static int joinResult;
	/** The publish state a joining user is told: 0 not started, 1 running, 2 stopped, 3 paused. */
	public static int publishState;
	/** 0: public chat closed (chatWithPublic refused). */
	public static int chatMode;

	public static boolean handUp;
	public static boolean rollcallAcked;
	public static boolean micOpen;
	public static boolean released;
	public static VoteGroup submittedVote;
	static int leaveReason;
	static int questionCount;
	static RtSimpleImpl room;

	static {
		reset();
	}

	/** Back to an empty room with no settings and nobody joined. */
	public static void reset() {
		number = null;
		joinPwd = null;
		joinResult = 0;
		publishState = 1;
		chatMode = 1;
		handUp = false;
		rollcallAcked = false;
		micOpen = false;
		released = false;
		submittedVote = null;
		leaveReason = 0;
		questionCount = 0;
		room = null;
	}

	/** The session that joined last, or null. */
	public static RtSimpleImpl joined() {
		return room;
	}

	private static RtSimpleImpl room() {
		if (room == null) {
			throw new IllegalStateException("nobody has joined the stand-in room");
		}
		return room;
	}

	public static void userJoin(UserInfo user) {
		room().onRoomUserJoin(user);
	}

	public static void userLeave(UserInfo user) {
		room().onRoomUserLeave(user);
	}

	public static void userUpdate(UserInfo user) {
		room().onRoomUserUpdate(user);
	}

	public static void broadcast(String msg) {
		room().onRoomBroadcastMsg(msg);
	}

	public static void publish(int state) {
		publishState = state;
		room().onRoomPublish(new State(state));
	}

	/** A roll call the user has seconds to answer. */
	public static void rollcall(int seconds) {
		rollcallAcked = false;
		room().onRoomRollcall(seconds);
	}

	/** action 1 begins, 2 ends with the winners (names joined by "\r\n"), 3 closes. */
	public static void lottery(int action, String winners) {
		room().onLottery((byte) action, winners);
	}

	public static void micAvailable(boolean available) {
		room().onAudioMicAvailable(available);
	}

	/** The host opens the user's microphone (after a hand up). */
	public static void micOpened() {
		micOpen = true;
		room().onAudioMicOpened();
	}

	public static void micClosed() {
		micOpen = false;
		room().onAudioMicClosed();
	}

	public static void chatMode(int mode) {
		chatMode = mode;
		room().onChatMode(mode);
	}

	/** A public chat message from another user. */
	public static void chat(UserInfo sender, String text) {
		RtSdk sdk = room().getRtSdk();
		if (sdk.chatCallback != null) {
			sdk.chatCallback.onChatWithPublic(sender, text, text);
		}
	}

	/** A question in the Q&A list (asked by anyone). */
	public static void question(String questionId, String question, UserInfo owner) {
		RtSdk sdk = room().getRtSdk();
		if (sdk.qaCallback != null) {
			sdk.qaCallback.onQuestion(questionId, question, owner.getName(), owner.getId());
		}
	}

	/** The answer to a question; questionId "q1", "q2"... for the user's own questions in order. */
	public static void answer(String questionId, String answer, UserInfo owner) {
		RtSdk sdk = room().getRtSdk();
		if (sdk.qaCallback != null) {
			sdk.qaCallback.onAnswer(questionId, answer, owner.getName());
		}
	}

	public static void votePublish(VoteGroup vote) {
		RtSdk sdk = room().getRtSdk();
		if (sdk.voteCallback != null) {
			sdk.voteCallback.onVotePublish(vote);
		}
	}

	public static void voteResult(VoteGroup vote) {
		RtSdk sdk = room().getRtSdk();
		if (sdk.voteCallback != null) {
			sdk.voteCallback.onVotePublishResult(vote);
		}
	}

	public static void voteDeadline(VoteGroup vote) {
		RtSdk sdk = room().getRtSdk();
		if (sdk.voteCallback != null) {
			sdk.voteCallback.onVoteDeadline(vote);
		}
	}

	/** The room ends the user's session: 1 kicked out, 2 time is up, 3 room closed. */
	public static void leave(int reason) {
		RtSimpleImpl r = room();
		if (r.joined) {
			leaveReason = reason;
			r.joined = false;
			r.onRoomLeave(reason);
		}
	}
}
