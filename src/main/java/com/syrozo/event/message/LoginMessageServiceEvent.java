/*
 * Event holding one flag that tells whether the login attempt succeeded.
 */
package com.syrozo.event.message;

/**
 * 登陆消息推送服务成功
 * 
 *
 */
public class LoginMessageServiceEvent {
	public boolean isSuccess;

	public LoginMessageServiceEvent(boolean isSuccess) {
		super();
		this.isSuccess = isSuccess;
	}
}
