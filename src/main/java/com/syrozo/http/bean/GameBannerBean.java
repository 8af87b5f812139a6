/*
 * Game banner entry with an id, an image url and a redirect url, all as strings.
 */
package com.syrozo.http.bean;

public class GameBannerBean {
	public String id;
	public String url;
	public String redirect_url;
}
