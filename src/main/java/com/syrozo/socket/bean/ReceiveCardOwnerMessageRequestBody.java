/*
 * Holds user as a nested JSON object plus awardid and triggerword, mapped by name.
 */
package com.syrozo.socket.bean;

import org.json.JSONObject;

public class ReceiveCardOwnerMessageRequestBody extends SocketMessageBody {
	public JSONObject user;
	public int awardid;
	public String triggerword;
}
