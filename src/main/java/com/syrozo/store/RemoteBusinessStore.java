package com.syrozo.store;

import android.os.Build;

import com.syrozo.Account;
import com.syrozo.BaseApplication;
import com.syrozo.exception.SyroZoException;
import com.syrozo.http.bean.ContactBean;
import com.syrozo.http.protocol.CommonHttpProtocol;
import com.syrozo.http.protocol.FriendHttpProtocol;
import com.syrozo.http.protocol.GameHttpProtocol;
import com.syrozo.http.protocol.MyBoxHttpProtocol;
import com.syrozo.http.protocol.TopicHttpProtocol;
import com.syrozo.http.protocol.UserHttpProtocol;
import com.syrozo.util.AndroidUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;

import org.json.JSONArray;

/**
 * Builds the server requests for one account. Every method hands the account given to the
 * constructor to a protocol class and returns the Request it builds; results reach the caller
 * through the okhttp Callback.
 */
public class RemoteBusinessStore {
	/**
	 * Fields of this account are read each time a request is built, so the account must already
	 * hold the values a call needs.
	 */
	private Account mAccount;

	public RemoteBusinessStore(Account account) {
		mAccount = account;
	}

	public Request login(Callback callback) throws SyroZoException {
		// User name and password come from the account, so both must be set before calling.
		return UserHttpProtocol.login(mAccount, mAccount.getUserName(),
				mAccount.getPassWord(), callback);
	}
	
	/**
	 * 验证有没有登录
	 * @param callback
	 * @return
	 * @throws SyroZoException
	 */
	public Request checkLogin(Callback callback) throws SyroZoException {
		// Sends the uid and session key held by the account, so both must already be set.
		return UserHttpProtocol.checkLogin(mAccount, mAccount.getUid(), mAccount.getSessionKey(),callback);
	}

	public Request register(Callback callback) throws SyroZoException {
		// Besides the account's own fields, the request carries this device's id, read through the
		// application context, and the model name from Build.MODEL.
		return UserHttpProtocol.register(mAccount, mAccount.getUserName(),
				mAccount.getNickname(), mAccount.getSex(),
				mAccount.getPassWord(), AndroidUtil.getDeviceId(BaseApplication.app), Build.MODEL,
				callback);
	}
	/**
	 * 第三方登录
	 * 
	 * @param exflag
	 * @param openid
	 * @param pwd
	 * @param nickname
	 * @param sex
	 * @param avatarurl
	 * @param callback
	 * @return
	 * @throws SyroZoException
	 */
	public Request thirdLogin(String exflag, String openid, String pwd,
			String nickname, int sex,String avatarurl, Callback callback) throws SyroZoException {
		// Sends the same device id and model as register, so both sign-up paths report identical
		// device details.
		return UserHttpProtocol.thirdLogin(mAccount,exflag, openid, pwd,
				nickname, sex,AndroidUtil.getDeviceId(BaseApplication.app), Build.MODEL, avatarurl, callback);
	}
	
	

	/**
	 * 绑定设备ID
	 * @param deviceId
	 * @param callback
	 * @return
	 * @throws SyroZoException
	 */
	public Request bindDevice(String deviceId,Callback callback) throws SyroZoException {
		return UserHttpProtocol.bindDevice(mAccount, deviceId, callback);
	}
	
	/**
	 * 获取用户信息
	 * 
	 * @param targetUid
	 * @param callback
	 * @return
	 * @throws SyroZoException
	 */
	public Request getUserInfo(int targetUid, Callback callback) throws SyroZoException {
		return UserHttpProtocol.getUserInfo(mAccount, targetUid, callback);
	}

	/**
	 * 编辑用户信息
	 * 
	 * @param callback
	 * @return
	 * @throws SyroZoException
	 */
	public Request editUserInfo(Callback callback) throws SyroZoException {
		return UserHttpProtocol.editUserInfo(mAccount, callback);
	}

	/**
	 * 修改密码
	 * 
	 * @param newPassword
	 * @param callback
	 * @return
	 * @throws SyroZoException
	 */
	public Request editUserPassword(String newPassword, Callback callback)
			throws SyroZoException {
		// The old password is taken from the account, not passed in, so the account must still
		// hold the current password; this method does not write newPassword back into it.
		return UserHttpProtocol.editUserPassword(mAccount,
				mAccount.getPassWord(), newPassword, callback);
	}

	/**
	 * 上传头像
	 * 
	 * @param targetUid
	 * @param avatar
	 * @param callback
	 * @return
	 * @throws SyroZoException
	 */
	public Request uploadAvatar(int targetUid, String avatar, Callback callback)
			throws SyroZoException {
		return UserHttpProtocol.uploadAvatar(mAccount, targetUid, avatar,
				callback);
	}

	/**
	 * 消息荣誉数，关注数，粉丝数
	 * 
	 * @param type 1为获取我关注的人数，2为获取我的粉丝数
	 * @param callback
	 * @return
	 * @throws SyroZoException
	 */
	public Request getFansOrListenerCount(int type, Callback callback)
			throws SyroZoException {
		return UserHttpProtocol.getFansOrListenerCount(mAccount, type,
				callback);
	}

	/**
	 * 判定用户之间的关系：好友、关注
	 * 
	 * @param fUid
	 * @param callback
	 * @return
	 * @throws SyroZoException
	 */
	public Request isFriend(int fUid, Callback callback) throws SyroZoException {
		return FriendHttpProtocol.isFriend(mAccount, fUid, callback);
	}

	/**
	 * 加好友或者关注，+1
	 * 
	 * @param fUid
	 * @param callback
	 * @return
	 * @throws SyroZoException
	 */
	public Request friendAdd(int fUid, Callback callback) throws SyroZoException {
		return FriendHttpProtocol.friendAdd(mAccount, fUid, callback);
	}

	/**
	 * 删除好友或者取消关注，-1
	 * 
	 * @param fUid
	 * @param callback
	 * @return
	 * @throws SyroZoException
	 */
	public Request friendDel(int fUid, Callback callback) throws SyroZoException {
		return FriendHttpProtocol.friendDel(mAccount, fUid, callback);
	}

	/**
	 * 显示我的好友列表
	 * 
	 * @param callback
	 * @return
	 * @throws SyroZoException
	 */
	public Request friendList(Callback callback) throws SyroZoException {
		return FriendHttpProtocol.friendList(mAccount, callback);
	}

	/**
	 * 查看是否加入某个话题群
	 * 
	 * @param uid
	 * @param callback
	 * @return
	 * @throws SyroZoException
	 */
	public Request isJoinTopicGroup(int uid, Callback callback)
			throws SyroZoException {
		return TopicHttpProtocol.isJoinTopicGroup(mAccount, uid, callback);
	}

	/**
	 * 加入某个话题群
	 * 
	 * @param groupUid
	 * @param groupId
	 * @param callback
	 * @return
	 * @throws SyroZoException
	 */
	public Request topicGroupAdd(int groupUid, int groupId, Callback callback)
			throws SyroZoException {
		// Joining sends both the group's uid and its group id; leaving through topicGroupDel sends
		// only the group id.
		return TopicHttpProtocol.addTopicGroup(mAccount, groupUid, groupId,
				callback);
	}

	/**
	 * 退出某个话题群
	 * 
	 * @param groupId
	 * @param callback
	 * @return
	 * @throws SyroZoException
	 */
	public Request topicGroupDel(int groupId, Callback callback)
			throws SyroZoException {
		return TopicHttpProtocol.exitTopicGroup(mAccount, groupId, callback);
	}

	/**
	 * 根据用户ID获取话题列表
	 * 
	 * @param targetUid
	 * @param pageNo
	 * @param pageSize
	 * @param callback
	 * @return
	 * @throws SyroZoException
	 */
	public Request topicGroupList(int targetUid, int pageNo, int pageSize,
			Callback callback) throws SyroZoException {
		// pageNo and pageSize are passed on unchanged; no range check is made here, and the same
		// holds for the other paged calls.
		return TopicHttpProtocol.getTopicGroupList(mAccount, targetUid, pageNo,
				pageSize, callback);
	}

	/**
	 * 
	 * @param targetGroupId
	 * @param callback
	 * @return
	 * @throws SyroZoException
	 */
	public Request topicGroupInfo(int targetGroupId, Callback callback)
			throws SyroZoException {
		return TopicHttpProtocol.getTopicGroupInfo(mAccount, targetGroupId,
				callback);
	}

	/**
	 * 
	 * @param targetUid
	 * @param pageNo
	 * @param pageSize
	 * @param callback
	 * @return
	 * @throws SyroZoException
	 */
	public Request topicGroupUserList(int targetUid, int pageNo, int pageSize,
			Callback callback) throws SyroZoException {
		return TopicHttpProtocol.getTopicGroupUserList(mAccount, targetUid,
				pageNo, pageSize, callback);
	}

	/**
	 * 我圈子里的所有群
	 * 
	 * @param callback
	 * @return
	 * @throws SyroZoException
	 */
	public Request myTopicGroupList(Callback callback) throws SyroZoException {
		return TopicHttpProtocol.myGroupList(mAccount, callback);
	}

	/**
	 * 热门话题继续转圈 +1
	 * 
	 * @param topicId
	 * @param callback
	 * @return
	 * @throws SyroZoException
	 */
	public Request addGuestViewNum(int topicId, Callback callback)
			throws SyroZoException {
		return TopicHttpProtocol.addGuestViewNum(mAccount, topicId, callback);
	}

	/**
	 * banner广告 话题广场
	 * 
	 * @param callback
	 * @return
	 * @throws SyroZoException
	 */
	public Request currentTopicBanner(Callback callback) throws SyroZoException {
		return TopicHttpProtocol.getCurrentTopicBanner(mAccount, callback);
	}

	/**
	 * 热门用户
	 * 
	 * @param callback
	 * @return
	 * @throws SyroZoException
	 */
	public Request currentTopicGuest(Callback callback) throws SyroZoException {
		return TopicHttpProtocol.getCurrentTopicGuest(mAccount, callback);
	}

	/**
	 * 热门话题 话题广场
	 * 
	 * @param callback
	 * @return
	 * @throws SyroZoException
	 */
	public Request currentTopic(Callback callback) throws SyroZoException {
		return TopicHttpProtocol.getCurrentTopic(mAccount, callback);
	}

	/**
	 * 手机打点
	 * 
	 * @param tag
	 * @param callback
	 * @return
	 * @throws SyroZoException
	 */
	public Request sendTopPV(String tag, Callback callback)
			throws SyroZoException {
		// tag is passed on as given, with no check for null or empty.
		return TopicHttpProtocol.sendTopPV(mAccount, tag, callback);
	}

	/**
	 * 热门话题
	 * 
	 * @param callback
	 * @return
	 * @throws SyroZoException
	 */
	public Request hotTopics(Callback callback) throws SyroZoException {
		return CommonHttpProtocol.hotTopics(mAccount, callback);
	}

	/**
	 * 热门用户
	 * 
	 * @param callback
	 * @return
	 * @throws SyroZoException
	 */
	public Request hotUsers(Callback callback) throws SyroZoException {
		return CommonHttpProtocol.hotUsers(mAccount, callback);
	}

	/**
	 * 会话记录类型
	 */
	public Request hotConfigActions(Callback callback) throws SyroZoException {
		return CommonHttpProtocol.hotConfigActions(mAccount, callback);
	}
	
	//********************************
	//人气宝盒：收礼专用
	//********************************

	/**
	 * 获取收获宝盒内容
	 * @param uid
	 * @param callback
	 * @return
	 * @throws SyroZoException
	 */
	public Request getMyBoxItems(int uid,Callback callback) throws SyroZoException{
		// The gift box methods take uid as an argument instead of reading it from the account, so
		// the uid sent need not be the account's own.
		return MyBoxHttpProtocol.getMyBoxItems(mAccount, uid, callback);
	}
	
	/**
	 * 获取我的礼物
	 * @param uid
	 * @param pagenum
	 * @param callback
	 * @return
	 * @throws SyroZoException
	 */
	public Request getMyPrizeItems(int uid,int pagenum,Callback callback) throws SyroZoException{
		return MyBoxHttpProtocol.getMyPrizeItems(mAccount, uid,pagenum, callback);
	}
	
	/**
	 * 赠送中的礼物
	 * @param uid
	 * @param pagenum
	 * @param callback
	 * @return
	 * @throws SyroZoException
	 */
	public Request getMyGiftItems(int uid,int pagenum,Callback callback) throws SyroZoException{
		return MyBoxHttpProtocol.getMyGiftItems(mAccount, uid,pagenum, callback);
	}
	
	//我的联系方式
	/**
	 * 获取我的联系方式
	 * @param uid
	 * @param callback
	 * @return
	 * @throws SyroZoException
	 */
	public Request getMyBoxContacts(int uid,Callback callback) throws SyroZoException{
		return MyBoxHttpProtocol.getMyBoxContacts(mAccount, uid, callback);
	}
	
	/**
	 * 新建我的联系方式
	 * @param uid
	 * @param bean
	 * @param callback
	 * @return
	 * @throws SyroZoException
	 */
	public Request addMyContact(int uid,ContactBean bean,Callback callback) throws SyroZoException{
		return MyBoxHttpProtocol.addMyContact(mAccount, uid, bean, callback);
	}
	
	/**
	 * 更新我的联系方式
	 * @param uid
	 * @param risk_id
	 * @param bean
	 * @param callback
	 * @return
	 * @throws SyroZoException
	 */
	public Request updateMyContact(int uid,int risk_id,ContactBean bean,Callback callback) throws SyroZoException{
		// risk_id picks which stored contact is changed; delMyContact and setMyDefaultContact take
		// the same id.
		return MyBoxHttpProtocol.updateMyContact(mAccount, uid, risk_id, bean, callback);
	}
	
	/**
	 * 删除我的联系方式
	 * @param uid
	 * @param risk_id
	 * @param callback
	 * @return
	 * @throws SyroZoException
	 */
	public Request delMyContact(int uid,int risk_id,Callback callback) throws SyroZoException{
		return MyBoxHttpProtocol.delMyContact(mAccount, uid, risk_id, callback);
	}
	
	/**
	 * 设置我的联系方式为默认方式
	 * @param uid
	 * @param risk_id
	 * @param callback
	 * @return
	 * @throws SyroZoException
	 */
	public Request setMyDefaultContact(int uid,int risk_id,Callback callback) throws SyroZoException{
		return MyBoxHttpProtocol.setMyDefaultContact(mAccount, uid, risk_id, callback);
	}
	
	
	/**
	 * 礼物赠送
	 * @param uid
	 * @param paycode 支付凭证编号
	 * @param guest_uid
	 * @param risk_id
	 * @param item_count
	 * @param callback
	 * @return
	 * @throws SyroZoException
	 */
	public Request initOrder(int uid,String paycode,String guest_uid,int risk_id,double item_count,Callback callback) throws SyroZoException{
		// guest_uid is a String here while the other uids are ints, and item_count is a double
		// that is passed on without rounding.
		return MyBoxHttpProtocol.initOrder(mAccount, uid,paycode, guest_uid, risk_id, item_count, callback);
	}
	
	/**
	 * 礼物退还
	 * @param uid
	 * @param giftId
	 * @param callback
	 * @return
	 * @throws SyroZoException
	 */
	public Request returnPresent(int uid,int giftId,Callback callback) throws SyroZoException{
		return MyBoxHttpProtocol.returnPresent(mAccount, uid, giftId, callback);
	}
	
	/**
	 * 礼物领取
	 * @param uid
	 * @param giftId
	 * @param callback
	 * @return
	 * @throws SyroZoException
	 */
	public Request getPrize(int uid,int giftId,Callback callback) throws SyroZoException{
		return MyBoxHttpProtocol.getPrize(mAccount, uid, giftId, callback);
	}
	
	/**
	 * 列出大明星支持产品
	 * @param targetUid
	 * @param callback
	 * @return
	 * @throws SyroZoException
	 */
	public Request getProductList(int targetUid, Callback callback) throws SyroZoException{
		return MyBoxHttpProtocol.getProductList(mAccount, targetUid, callback);
	}
	
	/**
	 * 获取家族排行
	 * @param callback
	 * @return
	 * @throws SyroZoException
	 */
	public Request getFamilyList(Callback callback) throws SyroZoException{
		return MyBoxHttpProtocol.getFamilyList(mAccount, callback);
	}
	
	/**
	 * 支持感言
	 * @param targetUid
	 * @param pagenum
	 * @param callback
	 * @return
	 * @throws SyroZoException
	 */
	public Request getStarCommentList(int targetUid, int pagenum, Callback callback) throws SyroZoException{
		return MyBoxHttpProtocol.getStarCommentList(mAccount, targetUid, pagenum, callback);
	}
	
	/**
	 * 用户关注的人，后台取的是条数，不是前台传上去的条数
	 * 
	 * @param pageNo
	 * @param pageSize
	 * @param callback
	 * @return
	 * @throws SyroZoException
	 */
	public Request listenerList(int pageNo, int pageSize, Callback callback)
			throws SyroZoException {
		// FriendHttpProtocol.listenerList takes the account after the paging values, unlike
		// fansList and every other call here; keep this argument order.
		return FriendHttpProtocol.listenerList(pageNo, pageSize, mAccount,
				callback);
	}

	/**
	 * 用户的粉丝
	 * 
	 * @param pageNo
	 * @param pageSize
	 * @param callback
	 * @return
	 * @throws SyroZoException
	 */
	public Request fansList(int pageNo, int pageSize,
			Callback callback) throws SyroZoException {
		return FriendHttpProtocol.fansList(mAccount,
				pageNo, pageSize, callback);
	}
	
	/**
	 * 获取用户关注的按赛人员列表
	 * @param callback
	 * @return
	 * @throws SyroZoException
	 */
	public Request getExamFansList(Callback callback) throws SyroZoException{
		return MyBoxHttpProtocol.getExamFansList(mAccount, callback);
	}
	
	/**
	 * 获取我关注的比赛人员的好友列表
	 * @param callback
	 * @return
	 * @throws SyroZoException
	 */
	public Request getExamFriendsList(Callback callback)throws SyroZoException{
		return MyBoxHttpProtocol.getExamFriendsList(mAccount, callback);
	}

	/**
	 * 选手信息 
	 * @param targetUid
	 * @param callback
	 * @return
	 * @throws SyroZoException
	 */
	public Request getExamInfo(int targetUid,Callback callback) throws SyroZoException{
		return MyBoxHttpProtocol.getExamInfo(mAccount, targetUid, callback);
	}

	/**
	 * 获取投票结果
	 * @param target_uid
	 * @param today 当前时间
	 * @param target_uids 您所关注的选手列表
	 * @param callback
	 * @return
	 * @throws SyroZoException
	 */
	public Request getExamResult(int target_uid,String today,JSONArray target_uids,Callback callback) throws SyroZoException{
		// target_uids is handed on as the same JSONArray object, and today is a string, so the
		// caller formats the date.
		return MyBoxHttpProtocol.getExamResult(mAccount, target_uid, today, target_uids, callback);
	}

	/**
	 * 查看投票结果
	 * @param target_uid 选手ID
	 * @param type 查看时间
	 * @param callback
	 * @return
	 * @throws SyroZoException
	 */
	public Request getExamViewResult(int target_uid,String type,Callback callback) throws SyroZoException{
		return MyBoxHttpProtocol.getExamViewResult(mAccount, target_uid, type, callback);
	}
	
	/**
	 * 获取用户成就
	 * @param targetUid 目标用户 
	 * @param callback 回调
	 * @return
	 * @throws SyroZoException 异常
	 */
	public Request getMyTopRecord(int targetUid,Callback callback) throws SyroZoException{
		return UserHttpProtocol.getMyTopRecord(mAccount, targetUid, callback);
	}
	
	/**
	 * 荣誉异议 上传
	 * @param honor_name
	 * @param type
	 * @param callback
	 * @return
	 * @throws SyroZoException
	 */
	public Request addHonor(String honor_name,int type,Callback callback) throws SyroZoException{
		return UserHttpProtocol.addHonor(mAccount, honor_name, type, callback);
	}

	/**
	 * 海报点赞
	 * @param uid 用户编号
	 * @param id 后台海报编号
	 * @param callback
	 * @return
	 * @throws SyroZoException
	 */
	public Request posterPraise(int uid, int id,Callback callback) throws SyroZoException{
		return UserHttpProtocol.posterPraise(mAccount, uid, id, callback);
	}
	
	/**
	 * 获取房间配置数据 
	 * 
	 * **/
	public Request getPreview(Account account, int curtopid,
			Callback callback) throws SyroZoException {
		return CommonHttpProtocol.getPreview(mAccount, curtopid, callback);
	}
	
	/**
	 * 获取最新嘉宾的信息
	 * 
	 * **/
	public Request getPreviewGuests(Account account,  int curtopid,
			Callback callback) throws SyroZoException {
		return CommonHttpProtocol.getPreviewGuests(mAccount, curtopid, callback);
	}
	
	/**
	 * 添加进入过的话题到管理类列表
	 * 
	 * **/
	public Request getPreviewHistorys(Account account, Callback callback) throws SyroZoException {
		return CommonHttpProtocol.getPreviewHistorys(mAccount, callback);
	}
	
	/**
	 * 游戏中心列表
	 * 
	 * **/
	public Request getGameCenterList(Callback callback) throws SyroZoException {
		return GameHttpProtocol.getGameCenterLists(mAccount, callback);
	}
	
	/**
	 * 游戏中心bunner列表
	 * 
	 * **/
	public Request getGameCenterBanner(Callback callback) throws SyroZoException {
		return GameHttpProtocol.getGameCenterBanner(mAccount, callback);
	}
	
	/**
	 * 游戏bunner下载打点
	 * 
	 * **/
	public Request addDownloadCount(String tag,Callback callback) throws SyroZoException {
		return GameHttpProtocol.addDownloadCount(mAccount, tag, callback);
	}
}
