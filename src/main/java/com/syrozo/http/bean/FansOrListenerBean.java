/*
 * Adds two integer counts, fans and attention, on top of BaseBean's status fields.
 */
package com.syrozo.http.bean;

public class FansOrListenerBean extends BaseBean {
	/**
	 * 我的粉丝数
	 */
	public int fans;
	/**
	 * 我的关注数
	 */
	public int attention;
}
