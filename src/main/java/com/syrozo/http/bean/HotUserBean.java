/*
 * Entry extending BaseBean with an id, image, sort position and nested UserBean.
 */
package com.syrozo.http.bean;

public class HotUserBean extends BaseBean {
	public int id;
	public String img;
	public int sort;
	public UserBean user;
}
