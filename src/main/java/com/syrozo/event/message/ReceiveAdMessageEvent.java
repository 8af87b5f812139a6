/*
 * Plain event holding a banner id and content in public fields.
 */
package com.syrozo.event.message;

/**
 * 接收控客推送广告改变
 * 
 *
 */
public class ReceiveAdMessageEvent {
	public int bannerid;
	public String content;
}
