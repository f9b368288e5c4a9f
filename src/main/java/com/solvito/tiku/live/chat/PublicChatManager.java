/*
 * Process-wide singleton that keeps chat messages in arrival order; every method locks the
 * instance, so adds, reads and clears from different threads never interleave.
 */
package com.solvito.tiku.live.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * 公聊消息管理：直播间里收到的公聊和系统消息，离开直播间时清空
 */
public class PublicChatManager {
	private static PublicChatManager ins;
	private List<AbsChatMessage> msgList = new ArrayList<AbsChatMessage>();

	public static synchronized PublicChatManager getIns() {
		if (ins == null) {
			ins = new PublicChatManager();
		}
		return ins;
	}

	public synchronized void addMsg(AbsChatMessage msg) {
		msgList.add(msg);
	}

	public synchronized List<AbsChatMessage> getMsgList() {
		// Returns a copy, so callers can iterate while other threads keep adding, and edits to the
		// copy leave the stored list unchanged.
		return new ArrayList<AbsChatMessage>(msgList);
	}

	public synchronized void clearAll() {
		msgList.clear();
	}
}
