/*
 * Holds bannerid and content, mapped by field name to JSON keys.
 */
package com.syrozo.socket.bean;

public class ReceiveAdMessageRequestBody extends SocketMessageBody {
	public int bannerid;
	public String content;
}
