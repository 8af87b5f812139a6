/*
 * Builds requests for topic groups and current-topic pages, returning whatever Request
 * HttpProtocolHelper produces for the given path, body and callback. Group membership and listing
 * calls use postToSNSServer. Guest view counts and the current-topic banner, guest and list calls
 * use postToHDServer. Integer ids and paging values are sent as strings, and any JSONException
 * raised while building a body is rethrown as SyroZoException.
 */
package com.syrozo.http.protocol;

import com.syrozo.Account;
import com.syrozo.exception.SyroZoException;
import com.syrozo.http.HttpProtocolHelper;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题相关协议 
 */
public class TopicHttpProtocol {

	/**
	 * Private constructor: no instances, only static builders.
	 */
	private TopicHttpProtocol() {

	}


	/**
	 * Both groupUid and groupId are sent, under uid and groupid; the two int arguments are easy to
	 * swap by position, and a swap would send each value under the wrong key.
	 */
	public static Request addTopicGroup(Account account, int groupUid, int groupId, Callback callback) throws SyroZoException {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("groupid", String.valueOf(groupId));
			jsonObject.put("uid", String.valueOf(groupUid));
			return HttpProtocolHelper.getInstance().postToSNSServer(account, "/group/join", jsonObject, callback);
		} catch (JSONException e) {
			throw new SyroZoException(e);
		}
	}

	/**
	 * Leaving a group sends only the group id; unlike addTopicGroup, no uid is included.
	 */
	public static Request exitTopicGroup(Account account, int groupId, Callback callback) throws SyroZoException {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("groupid", String.valueOf(groupId));
			return HttpProtocolHelper.getInstance().postToSNSServer(account, "/group/exit", jsonObject, callback);
		} catch (JSONException e) {
			throw new SyroZoException(e);
		}
	}

	/**
	 * With targetUid 9, pageNo 2 and pageSize 20, the body is
	 * {"uid":"9","pageno":"2","pagesize":"20"}.
	 */
	public static Request getTopicGroupList(Account account, int targetUid, int pageNo, int pageSize, Callback callback) throws SyroZoException {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uid", String.valueOf(targetUid));
			jsonObject.put("pageno", String.valueOf(pageNo));
			jsonObject.put("pagesize", String.valueOf(pageSize));
			return HttpProtocolHelper.getInstance().postToSNSServer(account, "/group/list", jsonObject, callback);
		} catch (JSONException e) {
			throw new SyroZoException(e);
		}
	}

	public static Request getTopicGroupInfo(Account account, int targetGroupId, Callback callback) throws SyroZoException {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("groupid", String.valueOf(targetGroupId));
			return HttpProtocolHelper.getInstance().postToSNSServer(account, "/group/info", jsonObject, callback);
		} catch (JSONException e) {
			throw new SyroZoException(e);
		}
	}

	/**
	 * Uses the same pageno/pagesize keys as getTopicGroupList, but keyed by groupid instead of
	 * uid.
	 */
	public static Request getTopicGroupUserList(Account account, int groupId, int pageNo, int pageSize, Callback callback) throws SyroZoException {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("groupid", String.valueOf(groupId));
			jsonObject.put("pageno", String.valueOf(pageNo));
			jsonObject.put("pagesize", String.valueOf(pageSize));
			return HttpProtocolHelper.getInstance().postToSNSServer(account, "/group/userList", jsonObject, callback);
		} catch (JSONException e) {
			throw new SyroZoException(e);
		}
	}

	/**
	 * Sends only a uid; no group id is part of the body.
	 */
	public static Request isJoinTopicGroup(Account account, int uid, Callback callback) throws SyroZoException {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uid", String.valueOf(uid));
			return HttpProtocolHelper.getInstance().postToSNSServer(account, "/group/isJoin", jsonObject, callback);
		} catch (JSONException e) {
			throw new SyroZoException(e);
		}
	}

	/**
	 * No body is built: the helper gets null, so there is no try block.
	 */
	public static Request myGroupList(Account account, Callback callback) throws SyroZoException {
		return HttpProtocolHelper.getInstance().postToSNSServer(account, "/group/mylist", null, callback);
	}

	/**
	 * 增加嘉宾浏览数
	 */
	public static Request addGuestViewNum(Account account, int id, Callback callback) throws SyroZoException {
		// Posts to a /program path on the HD route, like the preview and guest requests in
		// CommonHttpProtocol.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("id", String.valueOf(id));
			return HttpProtocolHelper.getInstance().postToHDServer(account, "/program/addGuestViewNum", jsonObject, callback);
		} catch (JSONException e) {
			throw new SyroZoException(e);
		}
	}

	/**
	 * 获取当前话题顶部广告位
	 */
	public static Request getCurrentTopicBanner(Account account, Callback callback) throws SyroZoException {
		// The three current-topic requests below take no body and differ only by path.
		return HttpProtocolHelper.getInstance().postToHDServer(account, "/topic/banner", null, callback);
	}

	/**
	 * 获取当前话题嘉宾列表
	 */
	public static Request getCurrentTopicGuest(Account account, Callback callback) throws SyroZoException {
		return HttpProtocolHelper.getInstance().postToHDServer(account, "/topic/starList", null, callback);
	}

	/**
	 * 获取当前话题列表
	 */
	public static Request getCurrentTopic(Account account, Callback callback) throws SyroZoException {
		return HttpProtocolHelper.getInstance().postToHDServer(account, "/topic/topicList", null, callback);
	}

	/**
	 * 增加话题浏览数
	 */
	public static Request sendTopPV(Account account, String topId, Callback callback) throws SyroZoException {
		try {
			JSONObject jsonObject = new JSONObject();
			// topId is already a String and is put unchanged; a null topId leaves the id key out
			// of the body.
			jsonObject.put("id", topId);
			return HttpProtocolHelper.getInstance().postToHDServer(account, "/topic/addTopicViewNum", jsonObject, callback);
		} catch (JSONException e) {
			throw new SyroZoException(e);
		}
	}

}
