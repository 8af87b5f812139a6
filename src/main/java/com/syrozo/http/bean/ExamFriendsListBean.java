/*
 * Carries a friendsList of ExamFriendBean entries with the inherited status fields.
 */
package com.syrozo.http.bean;

import java.util.List;

public class ExamFriendsListBean extends BaseBean {
	public List<ExamFriendBean> friendsList;
}
