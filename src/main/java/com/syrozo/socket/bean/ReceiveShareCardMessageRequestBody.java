/*
 * Holds a nested user JSON object plus awardspeak and triggerword, mapped to JSON keys by field
 * name.
 */
package com.syrozo.socket.bean;

import org.json.JSONObject;

/**
 * @Remark 收到集卡分享包体
 */
public class ReceiveShareCardMessageRequestBody extends SocketMessageBody {
	/** 分享的用户 */
	public JSONObject user;

	public String awardspeak;

	public String triggerword;

}
