package com.syrozo.http.protocol;

import com.syrozo.Account;
import com.syrozo.BaseApplication;
import com.syrozo.exception.SyroZoException;
import com.syrozo.http.HttpProtocolHelper;
import com.syrozo.util.AndroidUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static request builders for user endpoints. Each puts its fields in a JSONObject and returns the
 * Request that HttpProtocolHelper builds. JSONException is rethrown as SyroZoException, so callers
 * catch one exception type.
 */
public class UserHttpProtocol {

	/**
	 * Only static methods; this class is never instantiated.
	 */
	private UserHttpProtocol() {
	}

	/**
	 * 普通登录
	 * 
	 * @param username
	 *            用户名或手机
	 * @param password
	 *            密码
	 * @param callback
	 * @return
	 * @throws SyroZoException
	 */
	public static Request login(Account account, String username, String password, Callback callback) throws SyroZoException {
		try {
			JSONObject jsonObject = new JSONObject();
			// login and checkLogin post to the same "/user/login" path, and only "type" tells them
			// apart: "0" here, "1" in checkLogin. Numbers go out as strings, e.g. 0 becomes "0".
			jsonObject.put("type", String.valueOf(0));
			jsonObject.put("username", username);
			jsonObject.put("password", password);
			// Every builder that sends "platform" uses the same constant "1".
			jsonObject.put("platform", "1");
			jsonObject.put("ver", AndroidUtil.getAppVersion());
			return HttpProtocolHelper.getInstance().postToServer(account, "/user/login", jsonObject, callback);
		} catch (JSONException e) {
			throw new SyroZoException(e);
		}
	}

	/**
	 * 检查登录
	 * 
	 * @param uid
	 *            用户ID
	 * @param key
	 *            保存的key
	 * @param callback
	 */
	public static Request checkLogin(Account account, int uid, String key, Callback callback) throws SyroZoException {
		try {
			JSONObject jsonObject = new JSONObject();
			// Same path as login, marked by type "1". In this body the user is identified by uid
			// alone.
			jsonObject.put("type", String.valueOf(1));
			jsonObject.put("uid", String.valueOf(uid));
			jsonObject.put("platform", "1");
			jsonObject.put("ver", AndroidUtil.getAppVersion());
			return HttpProtocolHelper.getInstance().postToServer(account, "/user/login", jsonObject, callback);
		} catch (JSONException e) {
			throw new SyroZoException(e);
		}
	}

	/**
	 * 注册
	 * 
	 * @param mobile
	 *            ,手机号
	 * @param password
	 */
	public static Request register(Account account, String mobile, String nickname, int sex, String password, String setid, String setname,
			Callback callback) throws SyroZoException {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("username", mobile);
			jsonObject.put("nickname", nickname);
			// sex is sent as a string, e.g. 1 becomes "1".
			jsonObject.put("sex", String.valueOf(sex));
			jsonObject.put("password", password);
			jsonObject.put("setid", setid);
			jsonObject.put("setname", setname);
			jsonObject.put("platform", "1");
			jsonObject.put("ver", AndroidUtil.getAppVersion());
			return HttpProtocolHelper.getInstance().postToServer(account, "/user/register", jsonObject, callback);
		} catch (JSONException e) {
			throw new SyroZoException(e);
		}
	}

	/**
	 * 第三方登录
	 * 
	 * @param platform
	 *            第三方平台
	 * @param id
	 *            用户ID 第三方平台用户ID
	 * @param tokenid
	 *            用户TokenID 第三方平台用户TokenID
	 * @param nickname
	 *            用户昵称 第三方平台用户昵称
	 * @param sex
	 *            用户性别
	 * @param setid
	 *            设备唯一码
	 * @param setname
	 *            设备名称
	 * @param avatar
	 *            用户头像 第三方平台用户头像
	 * @param callback
	 */
	public static Request thirdLogin(Account account, String platform, String id, String tokenid, String nickname, int sex, String setid,
			String setname, String avatar, Callback callback) throws SyroZoException {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("thirdplatform", platform);
			jsonObject.put("id", id);
			jsonObject.put("tokenid", tokenid);
			jsonObject.put("nickname", nickname);
			jsonObject.put("sex", String.valueOf(sex));
			jsonObject.put("setid", setid);
			jsonObject.put("setname", setname);
			jsonObject.put("avatar", avatar);
			jsonObject.put("platform", "1");
			// thirdLogin is the only builder that adds "settype".
			jsonObject.put("settype", "android");
			jsonObject.put("ver", AndroidUtil.getAppVersion());
			return HttpProtocolHelper.getInstance().postToServer(account, "/user/thirdlogin", jsonObject, callback);
		} catch (JSONException e) {
			throw new SyroZoException(e);
		}
	}

	/**
	 * 绑定设备
	 * 
	 * @param devicetoken
	 *            推送ID
	 * @param callback
	 */
	public static Request bindDevice(Account account, String devicetoken, Callback callback) throws SyroZoException {
		try {
			JSONObject jsonObject = new JSONObject();
			// uid comes from account here, so a null account throws NullPointerException rather
			// than SyroZoException.
			jsonObject.put("uid", String.valueOf(account.getUid()));
			// setid is read from the device here, while register and thirdLogin take it from the
			// caller.
			jsonObject.put("setid", AndroidUtil.getUniqueID(BaseApplication.app));
			jsonObject.put("devicetoken", devicetoken);
			jsonObject.put("platform", "1");
			jsonObject.put("ver", AndroidUtil.getAppVersion());
			return HttpProtocolHelper.getInstance().postToServer(account, "/user/bindDevice", jsonObject, callback);
		} catch (JSONException e) {
			throw new SyroZoException(e);
		}
	}

	/**
	 * 获取用户信息
	 * 
	 * @param uid
	 *            用户ID
	 * @param callback
	 * @return
	 * @throws SyroZoException
	 */
	public static Request getUserInfo(Account account, int uid, Callback callback) throws SyroZoException {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uid", String.valueOf(uid));
			return HttpProtocolHelper.getInstance().postToServer(account, "/user/info", jsonObject, callback);
		} catch (JSONException e) {
			throw new SyroZoException(e);
		}
	}

	/**
	 * 编辑用户信息
	 * 
	 * @param account
	 * @param callback
	 * @return
	 * @throws SyroZoException
	 */
	public static Request editUserInfo(Account account, Callback callback) throws SyroZoException {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uid", String.valueOf(account.getUid()));
			jsonObject.put("nickname", account.getNickname());
			// sex goes in as getSex() returns it, without String.valueOf, so its JSON type follows
			// that return type.
			jsonObject.put("sex", account.getSex());
			return HttpProtocolHelper.getInstance().postToServer(account, "/user/modifyUsermsg", jsonObject, callback);
		} catch (JSONException e) {
			throw new SyroZoException(e);
		}
	}

	/**
	 * 修改用户密码
	 * 
	 * @param oldPassword
	 *            旧密码
	 * @param newPassword
	 *            新密码
	 * @param callback
	 */
	public static Request editUserPassword(Account account, String oldPassword, String newPassword, Callback callback) throws SyroZoException {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uid", String.valueOf(account.getUid()));
			jsonObject.put("oldpassword", oldPassword);
			jsonObject.put("newpassword", newPassword);
			return HttpProtocolHelper.getInstance().postToServer(account, "/user/modifyPassword", jsonObject, callback);
		} catch (JSONException e) {
			throw new SyroZoException(e);
		}
	}

	/**
	 * 修改用户头像
	 * 
	 * @param uid
	 * @param avatarUrl
	 * @param callback
	 * @return
	 * @throws SyroZoException
	 */
	public static Request uploadAvatar(Account account, int uid, String avatarUrl, Callback callback) throws SyroZoException {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uid", String.valueOf(uid));
			jsonObject.put("avatar", avatarUrl);
			return HttpProtocolHelper.getInstance().postToServer(account, "/user/modifyAvatar", jsonObject, callback);
		} catch (JSONException e) {
			throw new SyroZoException(e);
		}
	}

	/**
	 * 获取我的主播纪录
	 * 
	 * @param uid
	 * @param callback
	 * @return
	 * @throws SyroZoException
	 */
	public static Request getMyTopRecord(Account account, int uid, Callback callback) throws SyroZoException {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uid", String.valueOf(uid));
			// This builder, posterPraise and addHonor use postToHDServer, and
			// getFansOrListenerCount uses postToSNSServer. The others use postToServer, so moving
			// a builder changes which helper method sends it.
			return HttpProtocolHelper.getInstance().postToHDServer(account, "/main/myTopRecord", jsonObject, callback);
		} catch (JSONException e) {
			throw new SyroZoException(e);
		}
	}

	/**
	 * 点赞
	 * 
	 * @param uid
	 *            我的UID
	 * @param id
	 *            对方ID
	 */
	public static Request posterPraise(Account account, int uid, int id, Callback callback) throws SyroZoException {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uid", String.valueOf(uid));
			jsonObject.put("id", String.valueOf(id));
			return HttpProtocolHelper.getInstance().postToHDServer(account, "/main/posterPraise", jsonObject, callback);
		} catch (JSONException e) {
			throw new SyroZoException(e);
		}
	}

	/**
	 * 获取粉丝/听众数量
	 * 
	 * @param type
	 *            关系类型
	 */
	public static Request getFansOrListenerCount(Account account, int type, Callback callback) throws SyroZoException {
		try {
			JSONObject jsonObject = new JSONObject();
			// The body holds only type, as a string, e.g. 2 becomes "2".
			jsonObject.put("type", String.valueOf(type));
			return HttpProtocolHelper.getInstance().postToSNSServer(account, "/attention/count", jsonObject, callback);
		} catch (JSONException e) {
			throw new SyroZoException(e);
		}
	}

	/**
	 * 添加勋章
	 * 
	 * @param name
	 *            勋章名
	 * @param wear
	 *            是否佩戴
	 */
	public static Request addHonor(Account account, String name, int wear, Callback callback) throws SyroZoException {
		try {
			JSONObject jsonObject = new JSONObject();
			// uid and wear go in as JSON numbers, while the other builders send uid as a string.
			// For example uid 42 is sent as 42, not "42".
			jsonObject.put("uid", account.getUid());
			jsonObject.put("name", name);
			jsonObject.put("wear", wear);
			return HttpProtocolHelper.getInstance().postToHDServer(account, "/honor/addHonor", jsonObject, callback);
		} catch (JSONException e) {
			throw new SyroZoException(e);
		}
	}
}
