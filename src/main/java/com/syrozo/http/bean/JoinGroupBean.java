/*
 * Wraps one GroupBean with BaseBean's status, error and errordesc fields.
 */
package com.syrozo.http.bean;

public class JoinGroupBean extends BaseBean {
	public GroupBean group;
}
