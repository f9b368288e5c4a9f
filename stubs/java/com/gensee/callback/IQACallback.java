// Stand-in for the Gensee live SDK (not served by any registry; the live-streaming service is not rebuilt):
// what the room tells about questions and answers.
package com.gensee.callback;

public interface IQACallback {
	/** A question was asked. */
	void onQuestion(String questionId, String question, String ownerName, long ownerId);

	/** A question was answered. */
	void onAnswer(String questionId, String answer, String ownerName);
}
