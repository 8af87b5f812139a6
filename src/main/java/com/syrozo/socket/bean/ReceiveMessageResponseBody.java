package com.syrozo.socket.bean;

/**
 * @remark 返回接收收到的消息
 */
public class ReceiveMessageResponseBody extends SocketMessageBody {
	/** 消息的id */
	public int msgid;
}
