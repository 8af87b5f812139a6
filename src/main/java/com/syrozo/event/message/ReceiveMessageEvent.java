/*
 * Event that wraps a single MessageModel given at construction.
 */
package com.syrozo.event.message;

import com.syrozo.db.model.MessageModel;

public class ReceiveMessageEvent {
	
	public MessageModel messageModel;
	
	public ReceiveMessageEvent(MessageModel messageModel) {
		super();
		this.messageModel = messageModel;
	}

}
