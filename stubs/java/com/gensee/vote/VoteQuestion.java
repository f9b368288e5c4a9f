// Stand-in for the Gensee live SDK (not served by any registry; the live-streaming service is not rebuilt):
// one question of a vote: single or multiple choice, with its answers.
package com.gensee.vote;

import java.util.ArrayList;
import java.util.List;

public class VoteQuestion {
	public static final int TYPE_SINGLE = 0;

	private final String text;
	private final int type;
	private final List<VoteAnswer> answers = new ArrayList<VoteAnswer>();

	public VoteQuestion(String text, int type) {
		this.text = text;
		this.type = type;
	}

	public String getText() { return text; }
	/** TYPE_SINGLE; any other value is multiple choice. */
	public int getType() { return type; }
	public List<VoteAnswer> getAnswers() { return answers; }
}
