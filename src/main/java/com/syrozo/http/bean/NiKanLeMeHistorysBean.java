/*
 * Wraps a historys list of NiKanLeMeHistoryBean entries with the status fields.
 */
package com.syrozo.http.bean;

import java.util.List;

public class NiKanLeMeHistorysBean extends BaseBean {
	public List<NiKanLeMeHistoryBean> historys;
}
