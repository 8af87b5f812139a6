/*
 * Plain event holding a group id, a group flag and a title.
 */
package com.syrozo.event.message;

/**
 * 接收到话题改变的推送
 * 
 *
 */
public class ReceiveTopicMessageEvent {
	public int groupid;
	public boolean isGroup;
	public String title;
}
