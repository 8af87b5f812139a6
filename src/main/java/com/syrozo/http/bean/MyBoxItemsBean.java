/*
 * Adds three integer counts, coin, flower and handclap, to BaseBean's fields.
 */
package com.syrozo.http.bean;

public class MyBoxItemsBean extends BaseBean {
	/**
	 * 钻石数
	 */
	public int coin;
	/**
	 * 鲜花数
	 */
	public int flower;
	/**
	 * 鼓掌数
	 */
	public int handclap;

}
