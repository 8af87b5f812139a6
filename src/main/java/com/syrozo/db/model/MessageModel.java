/*
 * ORMLite entity for the same messages table that LocalSqliteHelper creates; each field marked
 * @DatabaseField maps to the column with the same name.
 */
package com.syrozo.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "messages")
public class MessageModel {
	public final static String USER_IS_MYSELF = "ME";
	
	/**
	 * The database generates this id on insert, so leave it unset on new rows.
	 */
	@DatabaseField(generatedId = true)
	public int _id;
	
	@DatabaseField
	public int messageId;
	
	@DatabaseField
	public long flag;
	
	@DatabaseField
	public int isSend;// 是否已经发送过
	
	@DatabaseField
	public int type;
	
	@DatabaseField
	public String msg;

	@DatabaseField
	public String attachment;
	
	@DatabaseField
	public long time;
	
	@DatabaseField
	public int status;// 是否成功发送，客户端内部状态

	@DatabaseField
	public String user;
	
	@DatabaseField
	public int targetId;// 会话标识
	
	@DatabaseField
	public int targetType;// 会话类型
}
