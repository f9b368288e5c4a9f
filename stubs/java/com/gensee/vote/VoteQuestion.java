// Stand-in for the Gensee live SDK (not served by any registry; the live-streaming service is not rebuilt):
// one question of a vote: single or multiple choice, with its answers.
package com.gensee.vote;

import java.util.ArrayList;
import java.util.List;

public class VoteQuestion {
	public static final int TYPE_SINGLE = 0;
	public static final int TYPE_MULTI = 1;

	private final String id;
	private final String text;
	private final int type;
	private final List<VoteAnswer> answers = new ArrayList<VoteAnswer>();

	public VoteQuestion(String id, String text, int type) {
		this.id = id;
		this.text = text;
		this.type = type;
	}

	public String getId() { return id; }
	public String getText() { return text; }
	/** TYPE_SINGLE or TYPE_MULTI. */
	public int getType() { return type; }
	public List<VoteAnswer> getAnswers() { return answers; }
}
