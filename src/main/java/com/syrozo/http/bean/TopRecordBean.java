/*
 * Serializable ranking record: sort position, time string, praise count, id and an integer type
 * code.
 */
package com.syrozo.http.bean;

import java.io.Serializable;

public class TopRecordBean implements Serializable {
	public int sort;
	public String time;
	public int praise;
	public int id;
	/**
	 * 榜单类型:0-明星排行, 1-海选排行, 2-季中排行, 3-全明星排行
	 */
	public int type;
}
