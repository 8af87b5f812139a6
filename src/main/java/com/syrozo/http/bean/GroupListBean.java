/*
 * Page of GroupBean entries with amount, pageno, pagesize and usernum counters.
 */
package com.syrozo.http.bean;

import java.util.List;

public class GroupListBean extends BaseBean {
	public List<GroupBean> groups;
	public int amount;
	public int pageno;
	public int pagesize;
	public int usernum;
}
