/*
 * Same shape as MyBoxGiftBean: an ItemBean itemList plus a UserBean.
 */
package com.syrozo.http.bean;

import java.util.List;

/**
 * 中奖信息类
 */
public class MyBoxPrizeBean extends BaseBean {
	public List<ItemBean> itemList;
	public UserBean user;
	
}
