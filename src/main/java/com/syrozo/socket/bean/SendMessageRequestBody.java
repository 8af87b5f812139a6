package com.syrozo.socket.bean;

/**
 * @remark 发送消息所需Content的数据实体
 */
public class SendMessageRequestBody extends SocketMessageBody {
	/** 消息类型 */
	public int type;
	/** 消息内容指令 */
	public int msgtype;
	/** 消息内容 */
	public String content;
	/** 消息接收者 */
	public int targetid;
	/** 消息附加值 */
	public String attachment;
	/** 消息标值 */
	public long flag;
	

}
