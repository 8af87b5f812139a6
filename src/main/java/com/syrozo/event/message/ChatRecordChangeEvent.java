/*
 * Marker event with no fields; its type alone carries the signal.
 */
package com.syrozo.event.message;

/**
 * 发送成功一条消息，添加成功一条消息到本地数据库表之后，通知开始发送下一条没有发送成功的消息
 *
 */
public class ChatRecordChangeEvent {

	public ChatRecordChangeEvent() {
		super();
	}

}
