package com.syrozo.http.bean;

/**
 * 接口数据基类
 */
public class BaseBean {
	public int status;

	public int error;

	public String errordesc;

	/**
	 * Defaults to the device clock, in milliseconds, when the object is constructed.
	 */
	public long time = System.currentTimeMillis();

	/**
	 * 是否返回成功
	 * 
	 * @return status 为 200 时返回 true
	 */
	public boolean ok() {
		// Only status 200 counts as success; error and errordesc are not checked here.
		return status == 200;
	}
}
