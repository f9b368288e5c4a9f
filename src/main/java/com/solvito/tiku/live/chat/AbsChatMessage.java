/*
 * Abstract holder for one chat message: sender id and name, text and a time value, each with a
 * plain getter and setter.
 */
package com.solvito.tiku.live.chat;

/**
 * 聊天消息
 */
public abstract class AbsChatMessage {
	protected long sendUserId;
	protected String sendUserName;
	// 富文本内容
	protected String text;
	protected long time;

	public long getSendUserId() {
		return sendUserId;
	}

	public void setSendUserId(long sendUserId) {
		this.sendUserId = sendUserId;
	}

	public String getSendUserName() {
		return sendUserName;
	}

	public void setSendUserName(String sendUserName) {
		this.sendUserName = sendUserName;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
