/*
 * Video entry holding an id, title, url and a cover img string.
 */
package com.syrozo.http.bean;

/**
 * 舞台视频
 */
public class StageVideoBean {
	public int id;
	public String title;
	public String url;
	/**
	 * 头图
	 */
	public String img;
}
