// Stand-in for the Gensee live SDK (not served by any registry; the live-streaming service is not rebuilt):
// a room's publish state: 0 not started, 1 running, 2 stopped, 3 paused.
package com.gensee.routine;

public class State {
	private final int value;

	public State(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
