/*
 * Login result carrying a UserBean, key, uid, servertime, and the sessionhost and sessionport
 * pair.
 */
package com.syrozo.http.bean;

public class LoginBean extends BaseBean {
	public UserBean user;

	public String key;

	public int uid;

	public long servertime;

	public String sessionhost;

	public int sessionport;
}
