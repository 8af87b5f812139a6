/*
 * Holds a list of FamilyBean records together with BaseBean's status fields.
 */
package com.syrozo.http.bean;

import java.util.List;

public class FamilyListBean extends BaseBean {
	public List<FamilyBean> list;
}
