/*
 * Friend entry with profile fields and honors. The no-arg constructor leaves all fields at their
 * defaults, and the other constructor sets only uid and nickname.
 */
package com.syrozo.http.bean;

import java.util.List;

public class FriendBean {
	public int uid;
	public String nickname;
	public List<HonorBean> honors;
	public int sex;
	public int age;
	public String avatar;
	public int vip;

	public FriendBean() {
		super();
	}

	public FriendBean(int uid, String nickname) {
		super();
		this.uid = uid;
		this.nickname = nickname;
	}
}
