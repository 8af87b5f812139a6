/*
 * Wraps a gameList of GameBean entries alongside the inherited status and error fields.
 */
package com.syrozo.http.bean;

import java.util.List;

public class GameListBean extends BaseBean {
	public List<GameBean> gameList;
}
