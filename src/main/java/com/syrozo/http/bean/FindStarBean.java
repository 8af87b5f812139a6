/*
 * Plain holder of a name, an icon string and an integer number.
 */
package com.syrozo.http.bean;

public class FindStarBean {
	public String name;
	public String icon;
	public int number;
}
