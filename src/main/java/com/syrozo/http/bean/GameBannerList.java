/*
 * Holds the data list of GameBannerBean entries plus BaseBean's status fields.
 */
package com.syrozo.http.bean;

import java.util.List;

public class GameBannerList extends BaseBean {
	public List<GameBannerBean> data;
}
