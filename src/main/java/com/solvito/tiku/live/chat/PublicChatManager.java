package com.solvito.tiku.live.chat;

public class PublicChatManager {
	private static final PublicChatManager ins = new PublicChatManager();

	public static PublicChatManager getIns() {
		return ins;
	}

	public void clearAll() {
	}
}
