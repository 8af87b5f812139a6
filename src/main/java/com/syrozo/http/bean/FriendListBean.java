/*
 * Wraps a users list of FriendBean entries with BaseBean's status fields.
 */
package com.syrozo.http.bean;

import java.util.List;

public class FriendListBean extends BaseBean {
	public List<FriendBean> users;
}
