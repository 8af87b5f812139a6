/*
 * Event holding a count in a public field that the sender sets.
 */
package com.syrozo.event.message;

/**
 * 推送新增粉丝或者好友数量
 * 
 *
 */
public class PushNewFriendOrFansCountEvent {
	public int newCount;
}
