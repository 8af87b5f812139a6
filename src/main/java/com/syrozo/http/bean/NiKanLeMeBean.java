/*
 * Episode detail holding title, subtitle, guests, periods, content and cover strings, plus lists
 * of StageVideoBean videos and StagePhotoBean stills, with the inherited status fields.
 */
package com.syrozo.http.bean;

import java.util.List;

/**
 * 你看了么
 */
public class NiKanLeMeBean extends BaseBean {
	public String title;
	public String subTitle;
	/**
	 * 不带分隔
	 */
	public String guests;
	/**
	 * 期数
	 */
	public String periods;
	public String content;
	/**
	 * 头图
	 */
	public String cover;
	/**
	 * 视频集合
	 */
	public List<StageVideoBean> videos;
	/**
	 * 舞台照集合
	 */
	public List<StagePhotoBean> stills;

}
