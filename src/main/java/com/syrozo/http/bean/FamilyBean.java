/*
 * Serializable record of id, name, summary and photo, with integer heat and fan counts.
 */
package com.syrozo.http.bean;

import java.io.Serializable;

public class FamilyBean implements Serializable {
	public int id;
	public String name;
	public String summary;
	public String photo;
	/**
	 * 热度
	 */
	public int hotValue;
	/**
	 * 粉丝数
	 */
	public int fansNum;
}
