/*
 * Serializable list of TopRecordBean myRecords. The inherited BaseBean fields are reset when it is
 * deserialized.
 */
package com.syrozo.http.bean;

import java.io.Serializable;
import java.util.List;

public class TopRecordListBean extends BaseBean implements Serializable {
	public List<TopRecordBean> myRecords;
}
