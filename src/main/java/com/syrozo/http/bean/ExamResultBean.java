/*
 * Holds exam result numbers. BaseBean is not Serializable, so its status fields are not written
 * and are reset on deserialization.
 */
package com.syrozo.http.bean;

import java.io.Serializable;

public class ExamResultBean extends BaseBean implements Serializable {

	public int point;
	public int score;
	public String ranking;
	public int week_score;
	public int flower;
}
