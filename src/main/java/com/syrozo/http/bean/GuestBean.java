/*
 * Guest entry with ids, name, photo, popularity, a proPreviewId category, chatGroupId and url.
 */
package com.syrozo.http.bean;

public class GuestBean {
	public int id;

	public int uid;

	public String name;

	public String photo;

	/**
	 * 人气
	 */
	public int userNum;

	/**
	 * 0:普超；1：海选；2：全明星
	 */
	public int proPreviewId;

	public int chatGroupId;

	public String url;
}
