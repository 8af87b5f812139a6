/*
 * Topic entry whose counters, such as view_num and comment_num, and ids are all strings rather
 * than numbers.
 */
package com.syrozo.http.bean;

public class CurrentTopic {
	public String id;

	public String photo;

	public String store_num;

	public String support_num;

	public String user_num;

	public String view_num;

	public String comment_num;

	public String url;

	public String title;

	public String sub_title;

	public String star_id;

}
