/*
 * Event holding the login result and, optionally, a room id.
 */
package com.syrozo.event.message;

/**
 * 登陆广场消息推送服务
 * 
 *
 */
public class LoginSquareMessageServiceEvent {
	public boolean isSuccess;
	public int roomId;

	/**
	 * With this constructor roomId keeps its default value of 0.
	 */
	public LoginSquareMessageServiceEvent(boolean isSuccess) {
		super();
		this.isSuccess = isSuccess;
	}
	
	public LoginSquareMessageServiceEvent(boolean isSuccess, int roomId) {
		super();
		this.isSuccess = isSuccess;
		this.roomId = roomId;
	}
}
