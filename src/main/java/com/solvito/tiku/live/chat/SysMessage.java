/*
 * System chat message whose sender-id accessors read and write the inherited sendUserId field.
 */
package com.solvito.tiku.live.chat;

/**
 * 系统消息
 */
public class SysMessage extends AbsChatMessage {
	@Override
	public long getSendUserId() {
		return sendUserId;
	}

	@Override
	public void setSendUserId(long sendUserId) {
		this.sendUserId = sendUserId;
	}
}
