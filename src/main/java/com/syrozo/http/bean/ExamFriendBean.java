/*
 * Serializable entry that pairs a sort position and image with a nested UserBean.
 */
package com.syrozo.http.bean;

import java.io.Serializable;

public class ExamFriendBean implements Serializable {
	public int id;
	public int sort;
	public String img;
	public UserBean user;
}
