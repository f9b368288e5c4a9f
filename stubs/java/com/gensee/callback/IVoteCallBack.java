// Stand-in for the Gensee live SDK (not served by any registry; the live-streaming service is not rebuilt):
// what the room tells about votes.
package com.gensee.callback;

import com.gensee.vote.VoteGroup;

public interface IVoteCallBack {
	void onVoteAdd(VoteGroup voteGroup);

	void onVoteDel(VoteGroup voteGroup);

	void onVotePublish(VoteGroup voteGroup);

	void onVotePublishResult(VoteGroup voteGroup);

	void onVoteSubmit(VoteGroup voteGroup);

	void onVoteDeadline(VoteGroup voteGroup);

	void onVoteJoinConfirm(boolean join);

	void onVotePostUrl(String url, long userId);
}
