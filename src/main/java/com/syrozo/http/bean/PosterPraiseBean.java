/*
 * Adds a single integer flag to BaseBean's status, error and time fields.
 */
package com.syrozo.http.bean;

public class PosterPraiseBean extends BaseBean {
	public int flag;
}
