/*
 * Wraps a list of ContactBean records with BaseBean's status fields.
 */
package com.syrozo.http.bean;

import java.util.List;

public class MyContactsBean extends BaseBean {
	public List<ContactBean> list;
}
