/*
 * Serializable entry with an integer sort position, glamour and user_num, plus image, name and
 * uid.
 */
package com.syrozo.http.bean;

import java.io.Serializable;

/**
 * 明星粉排行
 */
public class ExamFanBean implements Serializable {
	public int id;
	public String img;
	public String name;
	public int sort;
	public int glamour;
	public int uid;
	public int user_num;

}
