/*
 * Serializable comment with an id, content text and a long createTime value.
 */
package com.syrozo.http.bean;

import java.io.Serializable;

public class StarCommentBean implements Serializable {
	public int id;
	public String content;
	public long createTime;
}
