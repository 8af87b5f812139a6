/*
 * Carries an orderId string and an integer flag beside BaseBean's status fields.
 */
package com.syrozo.http.bean;

public class OrderBean extends BaseBean {
	public String orderId;

	public int flag;
}
