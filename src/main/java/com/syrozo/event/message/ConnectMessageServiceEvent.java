/*
 * Event holding one flag that tells whether the connection attempt succeeded.
 */
package com.syrozo.event.message;

/**
 * 连接消息推送服务成功
 * 
 *
 */
public class ConnectMessageServiceEvent {
	public boolean isSuccess;

	public ConnectMessageServiceEvent(boolean isSuccess) {
		super();
		this.isSuccess = isSuccess;
	}
}
