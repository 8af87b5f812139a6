/*
 * Marker event with no fields; its type alone carries the signal.
 */
package com.syrozo.event;

/**
 * 刷新粉丝和好友数量
 * 
 *
 */
public class RefreshFansAndFriendCountEvent {

	public RefreshFansAndFriendCountEvent() {
		super();
	}

}
