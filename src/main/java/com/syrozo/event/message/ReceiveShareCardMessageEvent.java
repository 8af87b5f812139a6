/*
 * Plain event holding award text, a trigger word and a user JSON object.
 */
package com.syrozo.event.message;

import org.json.JSONObject;

/**
 *  收到领取VIP卡的通知
 *
 */
public class ReceiveShareCardMessageEvent {
	public String awardspeak;
	public String triggerword;
	public JSONObject user;
}
