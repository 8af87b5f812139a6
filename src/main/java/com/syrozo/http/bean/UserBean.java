/*
 * Serializable user profile with identity, location, level, score and honor fields. Its only
 * constructor takes every instance field by position, so Java generates no no-arg constructor and
 * each new UserBean must supply all twenty-one values.
 */
package com.syrozo.http.bean;

import java.io.Serializable;
import java.util.List;

public class UserBean implements Serializable {
	/**
	 * Fixed stream version id; changing it makes previously serialized UserBean objects fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -2708992587824216711L;
	/**
	 * 系统管理员
	 */
	public static final int SYSTEM_USER = 114;

	public int uid;
	public String nickname;
	public String info;
	public String contact;
	public String birth;
	public String username;
	public String avatar;

	/**
	 * VIP: 0——普通用户, 1——VIP
	 */
	public int vip;
	public int fansNum;
	public int listenNum;
	public String province;
	public String city;
	/**
	 * 等级
	 */
	public int level;

	/**
	 * 等级名称
	 */
	public String levelName;
	/**
	 * 积分
	 */
	public int score;
	/**
	 * 性别
	 */
	public int sex;
	/**
	 * 年龄
	 */
	public int age;
	/**
	 * 徽章集合
	 */
	public List<HonorBean> honors;

	/**
	 * 图章
	 */
	public String levelImg;
	/**
	 * 当前等级积分
	 */
	public int currentLevelScore;
	/**
	 * 到下一级还要积分
	 */
	public int nextLevelScore;

	/**
	 * The parameter order differs from the field order, and many adjacent ints and strings, such
	 * as listenNum then fansNum, would swap silently if passed in the wrong order. The honors list
	 * is stored by reference, not copied.
	 */
	public UserBean(int level, String info, String username, int uid,
			String avatar, int vip, String birth, String city, int sex,
			int age, String contact, String province, String levelName,
			int listenNum, int fansNum, String nickname, int score,
			List<HonorBean> honors, String levelImg, int currentLevelScore,
			int nextLevelScore) {
		super();
		this.uid = uid;
		this.info = info;
		this.nickname = nickname;
		this.age = age;
		this.avatar = avatar;
		this.vip = vip;
		this.province = province;
		this.city = city;
		this.fansNum = fansNum;
		this.listenNum = listenNum;
		this.username = username;
		this.level = level;
		this.levelName = levelName;
		this.score = score;
		this.sex = sex;
		this.birth = birth;
		this.contact = contact;
		this.honors = honors;
		this.levelImg = levelImg;
		this.currentLevelScore = currentLevelScore;
		this.nextLevelScore = nextLevelScore;
	}

}
