/*
 * Plain event holding an award id, a trigger word and a user JSON object.
 */
package com.syrozo.event.message;

import org.json.JSONObject;

/**
 * 接收到赠送VIP卡事件
 * 
 *
 */
public class ReceiveCardOwnerMessageEvent {
	public int awardid;
	public String triggerword;
	public JSONObject user;
}
