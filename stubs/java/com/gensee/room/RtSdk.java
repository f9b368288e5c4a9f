// Stand-in for the Gensee live SDK (not served by any registry; the live-streaming service is not rebuilt):
// the requests a joined user sends to the live room. The stand-in room (StubRoom) records them and
// answers at once: chat and questions come back through the registered callbacks as the room sends them.
package com.gensee.room;

import com.gensee.callback.IChatCallback;
import com.gensee.callback.IQACallback;
import com.gensee.callback.IVoteCallBack;
import com.gensee.taskret.OnTaskRet;
import com.gensee.vote.VoteGroup;

public class RtSdk {
	private final RtSimpleImpl impl;
	IVoteCallBack voteCallback;
	IChatCallback chatCallback;
	IQACallback qaCallback;

	RtSdk(RtSimpleImpl impl) {
		this.impl = impl;
	}

	public void setVoteCallback(IVoteCallBack callback) {
		voteCallback = callback;
	}

	public void setChatCallback(IChatCallback callback) {
		chatCallback = callback;
	}

	public void setQACallback(IQACallback callback) {
		qaCallback = callback;
	}

	/** Raises this user's hand. */
	public void roomHandup(String data, OnTaskRet ret) {
		StubRoom.handUp = true;
		answer(ret, true);
	}

	public void roomHanddown(boolean bAll, OnTaskRet ret) {
		StubRoom.handUp = false;
		answer(ret, true);
	}

	/** Signs in to the current roll call. */
	public void roomRollcallAck(OnTaskRet ret) {
		StubRoom.rollcallAcked = true;
		answer(ret, true);
	}

	/** Closes this user's microphone (ends speaking). */
	public void audioCloseMic(OnTaskRet ret) {
		StubRoom.micOpen = false;
		answer(ret, true);
	}

	/** Releases the session after leaving: answers onRelease with the reason the room was left for. */
	public void release(OnTaskRet ret) {
		StubRoom.released = true;
		answer(ret, true);
		impl.onRelease(StubRoom.leaveReason);
	}

	/** Sends a public chat message; refused (false) while the room's chat mode is 0. */
	public void chatWithPublic(String text, String rich, OnTaskRet ret) {
		if (!impl.joined || StubRoom.chatMode == 0) {
			answer(ret, false);
			return;
		}
		answer(ret, true);
		if (chatCallback != null) {
			chatCallback.onChatWithPublic(impl.self, text, rich);
		}
	}

	/** Asks a question; the room sends it back to the asker's Q&A list. */
	public void qaAddQuestion(String question, OnTaskRet ret) {
		if (!impl.joined) {
			answer(ret, false);
			return;
		}
		String id = "q" + (++StubRoom.questionCount);
		answer(ret, true);
		if (qaCallback != null) {
			qaCallback.onQuestion(id, question, impl.self.getName(), impl.self.getId());
		}
	}

	/** Submits this user's choices (VoteAnswer.isChoose) of a published vote. */
	public void voteSubmit(VoteGroup voteGroup, OnTaskRet ret) {
		StubRoom.submittedVote = voteGroup;
		answer(ret, true);
		if (voteCallback != null) {
			voteCallback.onVoteSubmit(voteGroup);
		}
	}

	private static void answer(OnTaskRet ret, boolean ok) {
		if (ret != null) {
			ret.onTaskRet(ok, 0, ok ? "" : "refused");
		}
	}
}
