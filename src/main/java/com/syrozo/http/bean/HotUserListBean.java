/*
 * Holds HotUserBean entries in a field named friendsList, plus the status fields.
 */
package com.syrozo.http.bean;

import java.util.List;

public class HotUserListBean extends BaseBean {
	public List<HotUserBean> friendsList;
}
