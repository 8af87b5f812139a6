/*
 * isFriend() is true only when isfriend is 1; every other value, including the default 0, gives
 * false.
 */
package com.syrozo.http.bean;

public class IsFriendBean extends BaseBean {

	public int isfriend;

	public boolean isFriend() {
		return isfriend == 1;
	}
}
