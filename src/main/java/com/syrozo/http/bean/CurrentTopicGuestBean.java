/*
 * Wraps a starList of CurrentStar entries, with success read through the inherited ok().
 */
package com.syrozo.http.bean;

import java.util.List;

public class CurrentTopicGuestBean extends BaseBean {
	public List<CurrentStar> starList;
}
