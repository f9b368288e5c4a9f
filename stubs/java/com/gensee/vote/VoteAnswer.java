// Stand-in for the Gensee live SDK (not served by any registry; the live-streaming service is not rebuilt):
// one choice of a vote question: whether this user chose it, and (in a published result) how many users did.
package com.gensee.vote;

public class VoteAnswer {
	private final String text;
	private boolean choose;
	private int total;

	public VoteAnswer(String text) {
		this.text = text;
	}

	public String getText() { return text; }
	public boolean isChoose() { return choose; }
	public void setChoose(boolean choose) { this.choose = choose; }
	public int getTotal() { return total; }
	public void setTotal(int total) { this.total = total; }
}
