/*
 * Event holding a MessageModel and the error code from sending it.
 */
package com.syrozo.event.message;

import com.syrozo.db.model.MessageModel;

/**
 * 当前是否发送消息成功和当前发送的是哪一条消息，返回码
 *
 */
public class SendMessageEvent {
	public MessageModel messageModel;
	public int errorCode;
	
	/**
	 * With this constructor errorCode keeps its default value of 0.
	 */
	public SendMessageEvent(MessageModel messageModel) {
		super();
		this.messageModel = messageModel;
	}
	
	public SendMessageEvent(MessageModel messageModel, int errorCode) {
		super();
		this.messageModel = messageModel;
		this.errorCode = errorCode;
	}

}
