/*
 * Builds requests for the home-page and live-program endpoints. Each method hands a path, an
 * optional JSON body and the caller's callback to the shared HttpProtocolHelper instance and
 * returns the Request it gives back. The class holds no state and cannot be instantiated, so every
 * call is a static pass-through. Only the two program-id methods build a body, and only when the
 * id is positive.
 */
package com.syrozo.http.protocol;

import com.syrozo.Account;
import com.syrozo.exception.SyroZoException;
import com.syrozo.http.HttpProtocolHelper;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonHttpProtocol {

	/**
	 * Private constructor keeps the class a holder of static methods only.
	 */
	private CommonHttpProtocol() {

	}

	/**
	 * 热门话题
	 */
	public static Request hotTopics(Account account, Callback callback) throws SyroZoException {
		return HttpProtocolHelper.getInstance().postToHDServer(account, "/main/fans", null, callback);
	}

	/**
	 * 热门用户
	 */
	public static Request hotUsers(Account account, Callback callback) throws SyroZoException {
		return HttpProtocolHelper.getInstance().postToHDServer(account, "/main/friends", null, callback);
	}

	/**
	 * 获取这些热门的配置
	 */
	public static Request hotConfigActions(Account account, Callback callback) throws SyroZoException {
		return HttpProtocolHelper.getInstance().postToHDServer(account, "/main/uiconfig", null, callback);
	}

	/**
	 * 直播预告
	 *
	 * @param id 大于 0 时按 id 查询
	 */
	public static Request getPreview(Account account, int id, Callback callback) throws SyroZoException {
		// For example, id 7 sends {"id":7} with the id as a JSON number, while 0 or -1 sends a
		// null body instead.
		if (id > 0) {
			try {
				return HttpProtocolHelper.getInstance().postToHDServer(account, "/program/preview", new JSONObject().put
						("id", id),
						callback);
			} catch (JSONException e) {
				// The JSONException from put is wrapped, so callers only ever handle
				// SyroZoException.
				throw new SyroZoException(e);
			}
		} else {
			return HttpProtocolHelper.getInstance().postToHDServer(account, "/program/preview", null, callback);
		}
	}

	/**
	 * 直播嘉宾
	 *
	 * @param id 大于 0 时按 id 查询
	 */
	public static Request getPreviewGuests(Account account, int id, Callback callback) throws SyroZoException {
		// Same rule as getPreview: a positive id such as 3 is sent as the integer 3, and anything
		// else sends a null body.
		if (id > 0) {
			try {
				return HttpProtocolHelper.getInstance().postToHDServer(account, "/program/guest", new JSONObject
						().put("id", id), callback);
			} catch (JSONException e) {
				throw new SyroZoException(e);
			}
		} else {
			return HttpProtocolHelper.getInstance().postToHDServer(account, "/program/guest", null, callback);
		}
	}

	/**
	 * 直播往期回看
	 */
	public static Request getPreviewHistorys(Account account, Callback callback) throws SyroZoException {
		return HttpProtocolHelper.getInstance().postToHDServer(account, "/program/history", null, callback);
	}

}
