/*
 * Builds requests about friends and follow lists, each posted through HttpProtocolHelper's
 * postToSNSServer with the given account and callback, and returns the resulting Request. Ids and
 * paging values are turned into strings before going into the JSON body, so a uid of 1024 is sent
 * as "1024" rather than 1024. Any JSONException raised while building a body is rethrown as
 * SyroZoException.
 */
package com.syrozo.http.protocol;

import com.syrozo.Account;
import com.syrozo.exception.SyroZoException;
import com.syrozo.http.HttpProtocolHelper;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendHttpProtocol {

	/**
	 * Private constructor: the class only offers static builders.
	 */
	private FriendHttpProtocol() {}
	
	/**
	 * 判断是否为好友
	 */
	public static Request isFriend(Account account, int targetUid, Callback callback) throws SyroZoException {
		try {
			JSONObject jsonObject = new JSONObject();
			// The target goes under the key fuid, and friendAdd and friendDel use the same key, so
			// all three requests share one body shape.
			jsonObject.put("fuid", String.valueOf(targetUid));
			return HttpProtocolHelper.getInstance().postToSNSServer(account, "/friend/isFriend", jsonObject, callback);
		} catch (JSONException e) {
			// The JSONException is wrapped so that SyroZoException is the only checked exception
			// callers see.
			throw new SyroZoException(e);
		}
	}
	
	/**
	 * 添加好友 
	 */
	public static Request friendAdd(Account account, int targetUid, Callback callback) throws SyroZoException {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("fuid", String.valueOf(targetUid));
			return HttpProtocolHelper.getInstance().postToSNSServer(account, "/friend/add", jsonObject, callback);
		} catch (JSONException e) {
			throw new SyroZoException(e);
		}
	}
	
	/**
	 * 删除好友
	 */
	public static Request friendDel(Account account, int fUid, Callback callback) throws SyroZoException {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("fuid", String.valueOf(fUid));
			return HttpProtocolHelper.getInstance().postToSNSServer(account, "/friend/del", jsonObject, callback);
		} catch (JSONException e) {
			throw new SyroZoException(e);
		}
	}
	
	/**
	 * 好友列表  
	 */
	public static Request friendList(Account account, Callback callback) throws SyroZoException {
		// No body is built, so nothing here can throw JSONException and no try block is needed;
		// the helper receives null.
		return HttpProtocolHelper.getInstance().postToSNSServer(account, "/friend/list", null, callback);
	}
	
	/**
	 * 收听列表
	 */
	public static Request listenerList(int pageno, int pagesize, Account account, Callback callback) throws SyroZoException {
		// Paging values come before the account here but after it in fansList, so callers must not
		// mix up the two argument orders.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("pageno", String.valueOf(pageno));
			jsonObject.put("pagesize", String.valueOf(pagesize));
			return HttpProtocolHelper.getInstance().postToSNSServer(account, "/attention/list", jsonObject, callback);
		} catch (JSONException e) {
			throw new SyroZoException(e);
		}
	}
	
	/**
	 * 粉丝列表
	 */
	public static Request fansList(Account account, int pageno, int pagesize, Callback callback) throws SyroZoException {
		// Same pageno/pagesize body as listenerList, posted to /attention/myList instead.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("pageno", String.valueOf(pageno));
			jsonObject.put("pagesize", String.valueOf(pagesize));
			return HttpProtocolHelper.getInstance().postToSNSServer(account, "/attention/myList", jsonObject, callback);
		} catch (JSONException e) {
			throw new SyroZoException(e);
		}
	}
	
}
