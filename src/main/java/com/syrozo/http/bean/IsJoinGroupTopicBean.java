/*
 * Carries a GroupBean plus id, uid, name and icon beside BaseBean's status fields.
 */
package com.syrozo.http.bean;

public class IsJoinGroupTopicBean extends BaseBean{
	public GroupBean group;
	/**
	 * 聊吧id
	 */
	public int id;
	/**
	 * 故事id
	 */
	public int uid;
	public String name;
	/**
	 * 图片地址
	 */
	public String icon;
}
