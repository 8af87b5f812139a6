/*
 * Star entry whose ids, counts and urls are all held as strings, not numbers.
 */
package com.syrozo.http.bean;

public class CurrentStar {
	public String id;

	public String img;

	public String name;

	public String summary;

	public String host;

	public String hot_value;

	public String fans_num;

	public String periods_id;

	public String redirect_url;

	public String user_num;
}
