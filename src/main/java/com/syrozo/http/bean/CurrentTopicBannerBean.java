/*
 * Wraps a bannerList of BannerList entries with BaseBean's status fields and ok() check.
 */
package com.syrozo.http.bean;

import java.util.List;

public class CurrentTopicBannerBean extends BaseBean {
	public List<BannerList> bannerList;
}
