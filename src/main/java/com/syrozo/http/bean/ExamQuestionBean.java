/*
 * Serializable exam question: an id, the question text and four option strings, a to d.
 */
package com.syrozo.http.bean;

import java.io.Serializable;

public class ExamQuestionBean implements Serializable {

	public int id;
	public String question;
	public String option_a;
	public String option_b;
	public String option_c;
	public String option_d;

}
