// Stand-in for the Gensee live SDK (not served by any registry; the live-streaming service is not rebuilt):
// a vote the room publishes: a subject and its questions.
package com.gensee.vote;

import java.util.ArrayList;
import java.util.List;

public class VoteGroup {
	private final String text;
	private final List<VoteQuestion> questions = new ArrayList<VoteQuestion>();

	public VoteGroup(String text) {
		this.text = text;
	}

	public String getText() { return text; }
	public List<VoteQuestion> getQuestions() { return questions; }
}
