/*
 * Page of UserBean users with amount, pageno, pagesize and usernum counters.
 */
package com.syrozo.http.bean;

import java.util.List;

public class GroupUserListBean extends BaseBean {
	public int amount;
	public int pageno;
	public int pagesize;
	public int usernum;
	public List<UserBean> users;
}
