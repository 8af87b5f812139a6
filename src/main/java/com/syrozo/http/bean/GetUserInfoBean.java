/*
 * Carries a single UserBean next to the status fields from BaseBean.
 */
package com.syrozo.http.bean;

public class GetUserInfoBean extends BaseBean {
	public UserBean user;
}
