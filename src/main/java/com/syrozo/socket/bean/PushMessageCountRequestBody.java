/*
 * Holds num, filled by name from JSON or serialized by SocketMessageBody.toString.
 */
package com.syrozo.socket.bean;

public class PushMessageCountRequestBody extends SocketMessageBody {
	public int num;

}
