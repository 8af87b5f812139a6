/*
 * Product entry with an id, a type code, num, a float price and a name.
 */
package com.syrozo.http.bean;

public class ProductBean {
	public int id;
	/**
	 * 商品类型，0-花，1-鼓掌
	 */
	public int type;
	/**
	 * 数量
	 */
	public int num;
	/**
	 * 价格
	 */
	public float price;
	/**
	 * 名称
	 */
	public String name;

}
