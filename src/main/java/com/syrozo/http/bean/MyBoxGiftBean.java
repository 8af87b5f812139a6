/*
 * Pairs an itemList of ItemBean entries with a UserBean, plus the status fields.
 */
package com.syrozo.http.bean;

import java.util.List;

public class MyBoxGiftBean extends BaseBean {
	public List<ItemBean> itemList;
	public UserBean user;
}
