/*
 * Wraps a guests list of GuestBean entries with BaseBean's status fields.
 */
package com.syrozo.http.bean;

import java.util.List;

public class GuestsBean extends BaseBean {
	public List<GuestBean> guests;
}
