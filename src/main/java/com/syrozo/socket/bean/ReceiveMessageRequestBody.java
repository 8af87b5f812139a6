package com.syrozo.socket.bean;

import org.json.JSONObject;

/**
 * @remark 接收消息的请求包体
 */
public class ReceiveMessageRequestBody extends SocketMessageBody {
	/** 发送者 */
	public JSONObject user;

	/** 消息类型 */
	public int type;

	/** 消息id */
	public int msgid;

	/** 消息内容指令 */
	public int msgtype;

	/** 消息内容 */
	public String content;

	/** 消息接收者 */
	public int targetid;

	/** 消息附加值 */
	public String attachment;

	/** 消息发送时间 */
	public long datetime;

}
