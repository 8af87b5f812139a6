/*
 * Game entry whose fields, including download_count and sort, are all strings, so numeric ordering
 * needs parsing first.
 */
package com.syrozo.http.bean;

public class GameBean {
	public String app_id;
	public String game_name;
	public String icon_url;
	public String download_count;
	public String download_url;
	public String card_url;
	public String package_name;
	public String activity_name;
	public String sort;
}
