/*
 * History entry with an integer id and periods and title strings.
 */
package com.syrozo.http.bean;

public class NiKanLeMeHistoryBean {
	public int id;
	public String periods;
	public String title;
}
