/*
 * Event holding one flag that tells whether the logout succeeded.
 */
package com.syrozo.event.message;

/**
 * 登出广场消息推送服务
 * 
 *
 */
public class LogoutSquareMessageServiceEvent {
	public boolean isSuccess;

	public LogoutSquareMessageServiceEvent(boolean isSuccess) {
		super();
		this.isSuccess = isSuccess;
	}
}
