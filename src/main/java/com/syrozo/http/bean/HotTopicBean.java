package com.syrozo.http.bean;

/**
 * sort and user_num default to 0 when not assigned.
 */
public class HotTopicBean {
	/**
	 * id
	 */
	public int id;
	/**
	 * user_id
	 */
	public int uid;
	/**
	 * 聊吧图片
	 */
	public String img;
	/**
	 * 聊吧名称
	 */
	public String name;
	/**
	 * 人气魅力
	 */
	public int glamour;
	/**
	 * 人气指数
	 */
	public int user_num;
	/**
	 * 排行
	 */
	public int sort;

}
