/*
 * Builds game-center requests posted through HttpProtocolHelper's postToHDServer, returning the
 * Request and passing the callback through unchanged. Two methods take no body, while the download
 * counter sends a small JSON body.
 */
package com.syrozo.http.protocol;

import com.syrozo.Account;
import com.syrozo.exception.SyroZoException;
import com.syrozo.http.HttpProtocolHelper;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class GameHttpProtocol {

	private GameHttpProtocol() {

	}

	public static Request getGameCenterLists(Account account, Callback callback) throws SyroZoException {
		return HttpProtocolHelper.getInstance().postToHDServer(account, "/game/game", null, callback);
	}

	public static Request getGameCenterBanner(Account account, Callback callback) throws SyroZoException {
		return HttpProtocolHelper.getInstance().postToHDServer(account, "/game/banner", null, callback);
	}

	/**
	 * 添加游戏下载次数
	 */
	public static Request addDownloadCount(Account account, String appId, Callback callback) throws SyroZoException {
		try {
			JSONObject json = new JSONObject();
			// Unlike most builders, the uid comes from the account itself and is put without
			// String.valueOf, so its JSON type follows whatever getUid returns.
			json.put("uid", account.getUid());
			json.put("appId", appId);
			return HttpProtocolHelper.getInstance().postToHDServer(account, "/game/addDownloadCount", json, callback);
		} catch (JSONException e) {
			throw new SyroZoException(e);
		}
	}

}
