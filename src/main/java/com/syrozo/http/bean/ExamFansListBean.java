/*
 * Carries a fansList of ExamFanBean entries plus the inherited status, error and errordesc.
 */
package com.syrozo.http.bean;

import java.util.List;

public class ExamFansListBean extends BaseBean {
	public List<ExamFanBean> fansList;
}
