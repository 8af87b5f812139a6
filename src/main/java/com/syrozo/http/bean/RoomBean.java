/*
 * Adds one integer roomid to the status fields inherited from BaseBean.
 */
package com.syrozo.http.bean;

public class RoomBean extends BaseBean {
	/**
	 * 群聊房间号
	 */
	public int roomid;
}
