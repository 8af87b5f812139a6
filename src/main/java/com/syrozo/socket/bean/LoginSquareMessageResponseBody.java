/*
 * Holds roomid, which SocketMessage.getContentBody fills from the JSON key of that name.
 */
package com.syrozo.socket.bean;

public class LoginSquareMessageResponseBody extends SocketMessageBody{
	public int roomid;

}
