/*
 * Holds two ConfigActionBean lists, hotList and funList, plus BaseBean's status fields.
 */
package com.syrozo.http.bean;

import java.util.List;

public class HotConfigActionsListBean extends BaseBean {
	public List<ConfigActionBean> hotList;
	public List<ConfigActionBean> funList;
}
