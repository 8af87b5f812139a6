/*
 * Adds a single integer flag to the status fields and ok() check of BaseBean.
 */
package com.syrozo.http.bean;

public class FlagBean extends BaseBean {
	public int flag;
}
