/*
 * One chat record entry: numeric id and type, icon and name, and the last MessageModel.
 */
package com.syrozo.http.bean;

import com.syrozo.db.model.MessageModel;

public class ChatRecordBean {
	public int id;
	public int type;
	public String icon;
	public String name;
	public MessageModel lastMsg;
}
