/*
 * Wraps a list of ProductBean entries with BaseBean's status fields.
 */
package com.syrozo.http.bean;

import java.util.List;

public class ProductListBean extends BaseBean {
	public List<ProductBean> list;
}
