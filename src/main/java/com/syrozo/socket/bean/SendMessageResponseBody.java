package com.syrozo.socket.bean;

/**
 * @remark 发送消息返回的数据实体
 */
public class SendMessageResponseBody extends SocketMessageBody {

	/** 会话类型 */
	public int type;

	/** 目标id */
	public int targetid;

	/** 返回请求到的消息id */
	public int msgid;
	/** 发送消息标值 */
	public long flag;
	/** 错误码 */
	public int error;

}
