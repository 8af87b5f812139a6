/*
 * Pairs one FamilyBean star with a list of StarCommentBean comments, plus the status fields.
 */
package com.syrozo.http.bean;

import java.util.List;

public class StarCommentListBean extends BaseBean {
	public FamilyBean star;
	public List<StarCommentBean> comments;
}
