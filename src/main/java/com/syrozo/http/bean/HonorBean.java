/*
 * Serializable badge with a name, image, position and wear flag. Keep serialVersionUID fixed so
 * that stored instances still deserialize.
 */
package com.syrozo.http.bean;

import java.io.Serializable;

public class HonorBean implements Serializable {
	private static final long serialVersionUID = -8568932797872937209L;
	/**
	 * 徽章名称
	 */
	public String name;
	/**
	 * 图片地址
	 */
	public String img;
	/**
	 * 位置
	 */
	public int position;
	/**
	 * 1--佩戴, 0-未佩戴
	 */
	public int wear;

}
