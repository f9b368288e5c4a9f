package com.solvito.tiku.live.chat;

/**
 * 公聊消息
 */
public class PublicMessage extends AbsChatMessage {
}
