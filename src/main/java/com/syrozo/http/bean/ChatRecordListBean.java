/*
 * Carries a records list of ChatRecordBean entries beside the status fields and ok() check
 * inherited from BaseBean.
 */
package com.syrozo.http.bean;

import java.util.List;

public class ChatRecordListBean extends BaseBean {
	public List<ChatRecordBean> records;
}
