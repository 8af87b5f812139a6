/*
 * Holds groupid and title, mapped by field name to JSON keys.
 */
package com.syrozo.socket.bean;

public class ReceiveTopicMessageRequestBody extends SocketMessageBody{
	public int groupid;
	public String title;

}
