/*
 * Group entry with status, maxnum and current num counts, plus name, icon and uid.
 */
package com.syrozo.http.bean;

public class GroupBean {
	public int id;
	public int status;
	public int maxnum;
	public String name;
	public String icon;
	public int num;
	/**
	 * 群主的uid
	 */
	public int uid;

}
