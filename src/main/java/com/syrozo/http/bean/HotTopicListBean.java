/*
 * Wraps HotTopicBean entries, held in a field named fansList, with the status fields.
 */
package com.syrozo.http.bean;

import java.util.List;

public class HotTopicListBean extends BaseBean {
	public List<HotTopicBean> fansList;
}
