package com.syrozo.http.bean;

import java.io.Serializable;
import java.util.List;

/**
 * BaseBean is not Serializable, so status, error, errordesc and time are reset, not restored, on
 * deserialization.
 */
public class ExamInfoBean extends BaseBean implements Serializable {
	/**
	 * 规则
	 */
	public String rule;
	/**
	 * 期数
	 */
	public String periods;
	/**
	 * 开始时间
	 */
	public long startTime;
	/**
	 * 结束时间
	 */
	public long endTime;
	/**
	 * 题目
	 */
	public List<ExamQuestionBean> examList;
	/**
	 * 0-没有答题计划, 1-答题未开始, 2-答题中
	 */
	public int flag;
	/**
	 * 已参与人数
	 */
	public int userNum;

	public int answered;
}
