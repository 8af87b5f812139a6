/*
 * Banner entry with an image url, a periods_id and a redirect_url, all kept as strings.
 */
package com.syrozo.http.bean;

public class BannerList {
	public String url;

	public String periods_id;

	public String redirect_url;
}
