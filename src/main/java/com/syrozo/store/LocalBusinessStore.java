/*
 * Caches server data for one account on the device as JSON strings. Each string sits in a
 * LocalPreferencesHelper store whose name starts with the account's uuid. Each getter/saver pair
 * builds a helper for the same store name, usually under the key "Cache", so a getter only sees
 * what the matching saver wrote with the same name parts (uuid plus any user id, gid, mLastId,
 * periods, type or path). Savers either store a string the caller already holds or serialise a
 * bean with GsonUtil.parse. Getters read the string back, turn a non-empty one into a bean with
 * parseIfNull, and otherwise return null.
 */
package com.syrozo.store;

import android.text.TextUtils;

import com.syrozo.Account;
import com.syrozo.BaseApplication;
import com.syrozo.db.LocalPreferencesHelper;
import com.syrozo.exception.SyroZoException;
import com.syrozo.http.bean.BaseBean;
import com.syrozo.http.bean.CurrentTopicBannerBean;
import com.syrozo.http.bean.CurrentTopicBean;
import com.syrozo.http.bean.CurrentTopicGuestBean;
import com.syrozo.http.bean.ExamFriendsListBean;
import com.syrozo.http.bean.ExamInfoBean;
import com.syrozo.http.bean.ExamResultBean;
import com.syrozo.http.bean.FriendBean;
import com.syrozo.http.bean.FriendListBean;
import com.syrozo.http.bean.GameBannerList;
import com.syrozo.http.bean.GameBean;
import com.syrozo.http.bean.GameListBean;
import com.syrozo.http.bean.GetUserInfoBean;
import com.syrozo.http.bean.GroupInfoBean;
import com.syrozo.http.bean.GroupListBean;
import com.syrozo.http.bean.GuestsBean;
import com.syrozo.http.bean.HotConfigActionsListBean;
import com.syrozo.http.bean.HotTopicListBean;
import com.syrozo.http.bean.HotUserListBean;
import com.syrozo.http.bean.NiKanLeMeBean;
import com.syrozo.http.bean.NiKanLeMeHistorysBean;
import com.syrozo.http.bean.ProductListBean;
import com.syrozo.util.GsonUtil;

import java.util.List;

/**
 * 本地业务存取逻辑实现
 */
public class LocalBusinessStore {

    /**
     * Supplies the uuid that begins every store name, so each account gets its own set of caches.
     * getUuid is called again by every method rather than read once here.
     */
    private Account mAccount;

    /**
     * The account is not checked here; a null account only fails at the first getUuid call inside
     * a later method.
     */
    public LocalBusinessStore(final Account account) {
        mAccount = account;
    }

    /**
     * 取得好友列表
     *
     * @return 好友列表，为null表示无数据
     */
    public List<FriendBean> getFriends() throws SyroZoException {
        try {
            // The store name is the uuid followed by "FriendsCache", so uuid 7 gives
            // "7FriendsCache". This store is different from the "7FriendsList" store used by the
            // exam friends methods further down.
            LocalPreferencesHelper localPreferencesHelper = new LocalPreferencesHelper(
                    BaseApplication.app, String.valueOf(mAccount.getUuid()) + "FriendsCache");
            // Reads the value saveFriendsCacheString stored under "Cache" in the same store;
            // nothing else in this class writes it.
            final String cache = localPreferencesHelper.getString("Cache");
            FriendListBean friendListBean;
            List<FriendBean> friendBeans = null;
            // TextUtils.isEmpty is true for both null and "", so a store never written and one
            // saved with an empty string both give a null list, not an empty one.
            if (!TextUtils.isEmpty(cache)) {
                friendListBean = GsonUtil.getInstance().parseIfNull(
                        FriendListBean.class, cache);
                // If parseIfNull returns null, reading users throws here, and the caller gets a
                // SyroZoException instead of a null list.
                friendBeans = friendListBean.users;
            }
            // Only the users list is handed back; the FriendListBean wrapper itself is dropped.
            return friendBeans;
        } catch (Exception e) {
            throw new SyroZoException(e);
        }
    }

    /**
     * 保存好友列表cache
     *
     * @param result 要存储的结果字符串
     */
    public void saveFriendsCacheString(String result) throws SyroZoException {
        try {
            // Must build exactly the name getFriends builds, or the saved data is written to a
            // store no getter reads.
            LocalPreferencesHelper localPreferencesHelper = new LocalPreferencesHelper(
                    BaseApplication.app, String.valueOf(mAccount.getUuid()) + "FriendsCache");
            // The caller's string is stored unchanged, and getFriends later parses it as a
            // FriendListBean, so the string has to be JSON of that shape.
            localPreferencesHelper.saveOrUpdate("Cache", result);
        } catch (Exception e) {
            throw new SyroZoException(e);
        }

    }

    /**
     * 保存用户信息
     *
     * @param uuid   用户id
     * @param result 返回结果
     */
    public void saveUserInfoCacheString(int uuid, String result)
            throws SyroZoException {
        try {

            // The target user's id follows the account uuid with no separator, so account 12
            // reading user 3 uses "123UserInfoCache". getUserInfo must later be given the same
            // user id.
            LocalPreferencesHelper localPreferencesHelper = new LocalPreferencesHelper(
                    BaseApplication.app, String.valueOf(mAccount.getUuid()) + uuid + "UserInfoCache");
            localPreferencesHelper.saveOrUpdate("Cache", result);
        } catch (Exception e) {
            throw new SyroZoException(e);
        }
    }

    /**
     * 根据用户id获取朋友信息
     */
    public GetUserInfoBean getUserInfo(int uuid) throws SyroZoException {
        try {
            // Builds the same name as saveUserInfoCacheString, so each viewed user id has its own
            // store under the current account.
            LocalPreferencesHelper localPreferencesHelper = new LocalPreferencesHelper(
                    BaseApplication.app, String.valueOf(mAccount.getUuid()) + uuid + "UserInfoCache");
            String cache = localPreferencesHelper.getString("Cache");
            GetUserInfoBean bean = null;
            // An empty or absent value gives null, which callers receive as "no cached user".
            if (!TextUtils.isEmpty(cache)) {
                bean = GsonUtil.getInstance().parseIfNull(
                        GetUserInfoBean.class, cache);
            }
            return bean;
        } catch (Exception e) {
            throw new SyroZoException(e);
        }
    }

    /**
     * 取得聊天室列表
     *
     * @return 聊天室列表
     */
    public GroupListBean getTopics() throws SyroZoException {
        try {
            // Unlike getFriends, the whole parsed GroupListBean is returned rather than one of its
            // lists.
            LocalPreferencesHelper localPreferencesHelper = new LocalPreferencesHelper(
                    BaseApplication.app, String.valueOf(mAccount.getUuid()) + "TopicsCache");
            // The value comes from saveTopicsCacheString, which stores the raw string it is given.
            String cache = localPreferencesHelper.getString("Cache");
            GroupListBean groupListBean = null;
            if (!TextUtils.isEmpty(cache)) {
                groupListBean = GsonUtil.getInstance().parseIfNull(
                        GroupListBean.class, cache);
            }
            return groupListBean;
        } catch (Exception e) {
            throw new SyroZoException(e);
        }
    }

    /**
     * 保存话题列表cache
     *
     * @param result cache字符串结果
     */
    public void saveTopicsCacheString(String result) throws SyroZoException {
        try {
            LocalPreferencesHelper localPreferencesHelper = new LocalPreferencesHelper(
                    BaseApplication.app, String.valueOf(mAccount.getUuid()) + "TopicsCache");
            // The string is saved as given; getTopics parses it as GroupListBean, so it must be
            // JSON of that type.
            localPreferencesHelper.saveOrUpdate("Cache", result);
        } catch (Exception e) {
            throw new SyroZoException(e);
        }
    }

    /**
     * 取得HotTopicListBean
     *
     * @return HotTopicListBean
     */
    public HotTopicListBean getHotTopics() throws SyroZoException {
        try {
            // "HotTopicsCache" is a separate store from "TopicsCache", so the two topic caches
            // never overwrite each other.
            LocalPreferencesHelper localPreferencesHelper = new LocalPreferencesHelper(
                    BaseApplication.app, String.valueOf(mAccount.getUuid()) + "HotTopicsCache");
            String cache = localPreferencesHelper.getString("Cache");
            HotTopicListBean topicListBean = null;
            if (!TextUtils.isEmpty(cache)) {
                // Returns null when saveHotTopicsCacheString has not stored a non-empty string for
                // this account.
                topicListBean = GsonUtil.getInstance().parseIfNull(
                        HotTopicListBean.class, cache);
            }
            return topicListBean;
        } catch (Exception e) {
            throw new SyroZoException(e);
        }
    }

    /**
     * 保存hottopics列表cache
     *
     * @param result cache字符串结果
     */
    public void saveHotTopicsCacheString(String result) throws SyroZoException {
        try {
            LocalPreferencesHelper localPreferencesHelper = new LocalPreferencesHelper(
                    BaseApplication.app, String.valueOf(mAccount.getUuid()) + "HotTopicsCache");
            // Whatever is passed, including an empty string, is stored; an empty string makes
            // getHotTopics return null afterwards.
            localPreferencesHelper.saveOrUpdate("Cache", result);
        } catch (Exception e) {
            throw new SyroZoException(e);
        }
    }
    
    /**
     * 取得HotUserListBean
     *
     * @return HotUserListBean
     */
    public HotUserListBean getHotUsers() throws SyroZoException {
        try {
            // Reads the store that saveHotUsersCacheString writes: the uuid followed by
            // "HotUsersCache".
            LocalPreferencesHelper localPreferencesHelper = new LocalPreferencesHelper(
                    BaseApplication.app, String.valueOf(mAccount.getUuid()) + "HotUsersCache");
            String cache = localPreferencesHelper.getString("Cache");
            HotUserListBean userListBean = null;
            if (!TextUtils.isEmpty(cache)) {
            	// The string is parsed as a HotUserListBean; nothing is parsed when the cache is
            	// null or empty.
            	userListBean = GsonUtil.getInstance().parseIfNull(
            			HotUserListBean.class, cache);
            }
            return userListBean;
        } catch (Exception e) {
            throw new SyroZoException(e);
        }
    }

    /**
     * 保存hotuser列表cache
     *
     * @param result cache字符串结果
     */
    public void saveHotUsersCacheString(String result) throws SyroZoException {
        try {
            LocalPreferencesHelper localPreferencesHelper = new LocalPreferencesHelper(
                    BaseApplication.app, String.valueOf(mAccount.getUuid()) + "HotUsersCache");
            // The raw string is kept; parsing happens only when getHotUsers reads it.
            localPreferencesHelper.saveOrUpdate("Cache", result);
        } catch (Exception e) {
            throw new SyroZoException(e);
        }
    }
    
    /**
     * 取得hotlist列表
     *
     * @return HotConfigActionsListBean
     */
    public HotConfigActionsListBean getHotConfigActions() throws SyroZoException {
        try {
            // The store name is the uuid followed by "HotConfigActionsCache", matching
            // saveHotConfigActionsCacheString.
            LocalPreferencesHelper localPreferencesHelper = new LocalPreferencesHelper(
                    BaseApplication.app, String.valueOf(mAccount.getUuid()) + "HotConfigActionsCache");
            String cache = localPreferencesHelper.getString("Cache");
            HotConfigActionsListBean configActionsListBean = null;
            if (!TextUtils.isEmpty(cache)) {
            	// Parses the cached string into a HotConfigActionsListBean; an empty cache leaves
            	// the result null.
            	configActionsListBean = GsonUtil.getInstance().parseIfNull(
            			HotConfigActionsListBean.class, cache);
            }
            return configActionsListBean;
        } catch (Exception e) {
            throw new SyroZoException(e);
        }
    }
    
    /**
     * 保存甜腻列表cache
     *
     * @param result cache字符串结果
     */
    public void saveHotConfigActionsCacheString(String result) throws SyroZoException {
        try {
            LocalPreferencesHelper localPreferencesHelper = new LocalPreferencesHelper(
                    BaseApplication.app, String.valueOf(mAccount.getUuid()) + "HotConfigActionsCache");
            // Stores the caller's string unchanged under "Cache" in the same store
            // getHotConfigActions reads.
            localPreferencesHelper.saveOrUpdate("Cache", result);
        } catch (Exception e) {
            throw new SyroZoException(e);
        }
    }

    /**
     * 取得聊天室的详细信息
     *
     * @return 群组信息
     */
    public GroupInfoBean getGroupInfo(int gid)
            throws SyroZoException {
        try {
            // All groups of one account share the single store "<uuid>GroupInfoCache"; the group
            // id goes into the key instead, so gid 42 is read from key "Cache42".
            LocalPreferencesHelper localPreferencesHelper = new LocalPreferencesHelper(
                    BaseApplication.app, String.valueOf(mAccount.getUuid()) + "GroupInfoCache");
            // This key only matches data saved by saveGroupInfo for a bean whose group.id equals
            // gid.
            String cache = localPreferencesHelper.getString("Cache" + gid);
            GroupInfoBean infoBean = null;
            if (!TextUtils.isEmpty(cache)) {
                // A gid that was never saved gives an empty value, so the method returns null.
                infoBean = GsonUtil.getInstance().parseIfNull(
                        GroupInfoBean.class, cache);
            }
            return infoBean;
        } catch (Exception e) {
            throw new SyroZoException(e);
        }
    }

    /**
     * 保存聊天室的详细信息到本地
     *
     * @param groupInfoBean 群组信息
     */
    public void saveGroupInfo(GroupInfoBean groupInfoBean)
            throws SyroZoException {
        try {
            // Unlike the *CacheString savers, this method takes a bean and serialises it itself
            // with GsonUtil.parse.
            LocalPreferencesHelper localPreferencesHelper = new LocalPreferencesHelper(
                    BaseApplication.app, String.valueOf(mAccount.getUuid()) + "GroupInfoCache");
            // The key comes from the bean's own group id, so it only matches a later getGroupInfo
            // call with that same gid. A null bean or a null group makes this line throw, and the
            // catch below wraps that in SyroZoException.
            localPreferencesHelper.saveOrUpdate(
                    "Cache" + groupInfoBean.group.id,
                    GsonUtil.getInstance().parse(groupInfoBean)
            );
        } catch (Exception e) {
            throw new SyroZoException(e);
        }
    }

    /**
     * 取得粉色问答对象
     *
     * @return 粉色问答对象
     */
    public CurrentTopicBannerBean getCurrentTopicBanner() throws SyroZoException {
        try {
            // Reads the store that saveCurrentTopicBanner fills: the uuid followed by
            // "CurrentTopicBanner".
            LocalPreferencesHelper localPreferencesHelper = new LocalPreferencesHelper(
                    BaseApplication.app, String.valueOf(mAccount.getUuid()) + "CurrentTopicBanner");
            String cache = localPreferencesHelper.getString("Cache");
            CurrentTopicBannerBean bean = null;
            if (!TextUtils.isEmpty(cache)) {
                // The JSON written by GsonUtil.parse in saveCurrentTopicBanner is parsed back into
                // the same bean type here.
                bean = GsonUtil.getInstance().parseIfNull(
                        CurrentTopicBannerBean.class, cache);
            }
            return bean;
        } catch (Exception e) {
            throw new SyroZoException(e);
        }
    }

    /**
     * 保存粉色问答对象到数据库
     *
     * @param topicBannerBean 粉色问答对象
     */
    public void saveCurrentTopicBanner(CurrentTopicBannerBean topicBannerBean)
            throws SyroZoException {
        try {
            // Unlike the getters, this method catches only SyroZoException. Any other exception
            // raised in this block reaches the caller unwrapped.
            LocalPreferencesHelper localPreferencesHelper = new LocalPreferencesHelper(
                    BaseApplication.app, String.valueOf(mAccount.getUuid()) + "CurrentTopicBanner");
            // Every call writes the same "Cache" key of this store, so the stored banner is
            // whichever one was saved last.
            localPreferencesHelper.saveOrUpdate("Cache",
                    GsonUtil.getInstance().parse(topicBannerBean));
        } catch (SyroZoException e) {
            throw new SyroZoException(e);
        }
    }

    /**
     * 取得麦麦嘉宾对象
     */
    public CurrentTopicGuestBean getCurrentTopicGuestBean() throws SyroZoException {
        try {
            // Reads "<uuid>CurrentTopicGuest", which is kept apart from "CurrentTopicBanner" and
            // "CurrentTopic" because the whole suffix is part of the store name.
            LocalPreferencesHelper localPreferencesHelper = new LocalPreferencesHelper(
                    BaseApplication.app, String.valueOf(mAccount.getUuid()) + "CurrentTopicGuest");
            String cache = localPreferencesHelper.getString("Cache");
            CurrentTopicGuestBean bean = null;
            if (!TextUtils.isEmpty(cache)) {
                // Returns null unless saveCurrentTopicGuest has stored a non-empty string for this
                // account.
                bean = GsonUtil.getInstance().parseIfNull(
                        CurrentTopicGuestBean.class, cache);
            }
            return bean;
        } catch (Exception e) {
            throw new SyroZoException(e);
        }
    }


    /**
     * 保存麦麦嘉宾对象
     *
     * @param currentTopicGuestBean 麦麦嘉宾对象
     */
    public void saveCurrentTopicGuest(
            CurrentTopicGuestBean currentTopicGuestBean) throws SyroZoException {
        try {
            // Only SyroZoException is caught and rewrapped here. Other exceptions pass through
            // unchanged.
            LocalPreferencesHelper localPreferencesHelper = new LocalPreferencesHelper(
                    BaseApplication.app, String.valueOf(mAccount.getUuid()) + "CurrentTopicGuest");
            // The bean is serialised here, so callers hand over the object, not a JSON string.
            localPreferencesHelper.saveOrUpdate("Cache",
                    GsonUtil.getInstance().parse(currentTopicGuestBean));
        } catch (SyroZoException e) {
            throw new SyroZoException(e);
        }
    }

    /**
     * Reads back the topic bean saveCurrentTopic stored in "<uuid>CurrentTopic", returning null
     * when nothing non-empty is cached.
     */
    public CurrentTopicBean getCurrentTopicBean() throws SyroZoException {
        try {
            LocalPreferencesHelper localPreferencesHelper = new LocalPreferencesHelper(
                    BaseApplication.app, String.valueOf(mAccount.getUuid()) + "CurrentTopic");
            String cache = localPreferencesHelper.getString("Cache");
            CurrentTopicBean bean = null;
            if (!TextUtils.isEmpty(cache)) {
                // parseIfNull turns the JSON produced by GsonUtil.parse in saveCurrentTopic back
                // into a CurrentTopicBean.
                bean = GsonUtil.getInstance().parseIfNull(
                        CurrentTopicBean.class, cache);
            }
            return bean;
        } catch (Exception e) {
            throw new SyroZoException(e);
        }
    }

    /**
     * Serialises the current topic into the store getCurrentTopicBean reads, replacing what that
     * key held.
     */
    public void saveCurrentTopic(CurrentTopicBean currentTopicBean) throws SyroZoException {
        try {
            // Only SyroZoException is caught and rewrapped here. Other exceptions pass through
            // unchanged.
            LocalPreferencesHelper localPreferencesHelper = new LocalPreferencesHelper(
                    BaseApplication.app, String.valueOf(mAccount.getUuid()) + "CurrentTopic");
            localPreferencesHelper.saveOrUpdate("Cache",
                    GsonUtil.getInstance().parse(currentTopicBean));
        } catch (SyroZoException e) {
            throw new SyroZoException(e);
        }
    }

    /**
     * 取得收听者列表
     * 
     * @return 收听者列表
     */
    public List<FriendBean> getListener() throws SyroZoException {
        try {
            // Uses the store "<uuid>ListenerCache"; it is parsed the same way as the friends cache
            // but kept separate from it.
            LocalPreferencesHelper localPreferencesHelper = new LocalPreferencesHelper(
                    BaseApplication.app, String.valueOf(mAccount.getUuid()) + "ListenerCache");
            final String cache = localPreferencesHelper.getString("Cache");
            FriendListBean friendListBean;
            List<FriendBean> friendBeans = null;
            if (!TextUtils.isEmpty(cache)) {
                friendListBean = GsonUtil.getInstance().parseIfNull(
                        FriendListBean.class, cache);
                // If parseIfNull returns null, reading users throws here, and the caller gets a
                // SyroZoException instead of a null list.
                friendBeans = friendListBean.users;
            }
            // Null means nothing is cached; otherwise the users list of the cached FriendListBean
            // is returned.
            return friendBeans;
        } catch (Exception e) {
            throw new SyroZoException(e);
        }
    }

    /**
     * The whole FriendListBean is serialised, but getListener hands back only its users, so any
     * other fields of the wrapper are stored without being returned by this class.
     */
    public void saveListener(FriendListBean listener) throws SyroZoException {
        try {
            // Only SyroZoException is caught and rewrapped here. Other exceptions pass through
            // unchanged.
            LocalPreferencesHelper localPreferencesHelper = new LocalPreferencesHelper(
                    BaseApplication.app, String.valueOf(mAccount.getUuid()) + "ListenerCache");
            // Serialising the bean with GsonUtil.parse gives the JSON that getListener later
            // parses as FriendListBean.
            localPreferencesHelper.saveOrUpdate("Cache",
                    GsonUtil.getInstance().parse(listener));
        } catch (SyroZoException e) {
            throw new SyroZoException(e);
        }
    }

    /**
     * 取得我的粉丝
     *
     * @return 粉丝列表
     */
    public List<FriendBean> getMyFans() throws SyroZoException {
        try {
            // Reads the store "<uuid>FansCache", which saveMyFans fills with a serialised
            // FriendListBean.
            LocalPreferencesHelper localPreferencesHelper = new LocalPreferencesHelper(
                    BaseApplication.app, String.valueOf(mAccount.getUuid()) + "FansCache");
            final String cacheString = localPreferencesHelper
                    .getString("Cache");
            FriendListBean friendListBean;
            List<FriendBean> friendBeans = null;
            // The check covers both a store never written and an empty value; either gives a null
            // result.
            if (!TextUtils.isEmpty(cacheString)) {
                friendListBean = GsonUtil.getInstance().parseIfNull(
                        FriendListBean.class, cacheString);
                // If parseIfNull returns null, reading users throws here, and the caller gets a
                // SyroZoException instead of a null list.
                friendBeans = friendListBean.users;
            }
            return friendBeans;
        } catch (Exception e) {
            throw new SyroZoException(e);
        }

    }

    /**
     * Serialises the whole fans bean; getMyFans later returns only its users list.
     */
    public void saveMyFans(FriendListBean fansBean) throws SyroZoException {
        try {
            // Only SyroZoException is caught and rewrapped here. Other exceptions pass through
            // unchanged.
            LocalPreferencesHelper localPreferencesHelper = new LocalPreferencesHelper(
                    BaseApplication.app, String.valueOf(mAccount.getUuid()) + "FansCache");
            localPreferencesHelper.saveOrUpdate("Cache",
                    GsonUtil.getInstance().parse(fansBean));
        } catch (SyroZoException e) {
            throw new SyroZoException(e);
        }
    }

    /**
     * 取得看了我的
     * 
     * @return 看了我的
     */
    public NiKanLeMeBean getPreview(Account account, int mLastId)
            throws SyroZoException {
        try {
            // Each mLastId value gets its own store, so uuid 7 with mLastId 30 uses "7Preview30".
            // Results cached under different ids never overwrite each other. The name is built
            // from mAccount, the field.
            LocalPreferencesHelper localPreferencesHelper = new LocalPreferencesHelper(
                    BaseApplication.app, String.valueOf(mAccount.getUuid()) + "Preview" + mLastId);
            final String cache = localPreferencesHelper.getString("Cache");
            NiKanLeMeBean niKanLeMeBean = null;
            if (!TextUtils.isEmpty(cache)) {
                // Parses the JSON that savePreview wrote for the same mLastId. Null comes back
                // when that id has no cached value.
                niKanLeMeBean = GsonUtil.getInstance().parseIfNull(
                        NiKanLeMeBean.class, cache);
            }
            return niKanLeMeBean;
        } catch (Exception e) {
            throw new SyroZoException(e);
        }
    }

    /**
     * 保存 看了我的
     */
    public void savePreview(int mLastId, NiKanLeMeBean mBean)
            throws SyroZoException {
        try {
            // Only SyroZoException is caught and rewrapped here. Other exceptions pass through
            // unchanged. mLastId must be the same value getPreview is later given.
            LocalPreferencesHelper localPreferencesHelper = new LocalPreferencesHelper(
                    BaseApplication.app, String.valueOf(mAccount.getUuid()) + "Preview" + mLastId);
            // GsonUtil.parse serialises the bean, so getPreview can rebuild it as NiKanLeMeBean.
            localPreferencesHelper.saveOrUpdate("Cache",
                    GsonUtil.getInstance().parse(mBean));

        } catch (SyroZoException e) {
            throw new SyroZoException(e);
        }
    }

    /**
     * 取得顺眼列表
     * 
     * @return 顺眼列表
     */
    public GuestsBean getPreviewGuests(Account account, int mLastId)
            throws SyroZoException {
        try {
            // Uses "PreviewGuests" plus the id, so uuid 7 with mLastId 30 gives
            // "7PreviewGuests30". That store is kept apart from "7Preview30".
            LocalPreferencesHelper localPreferencesHelper = new LocalPreferencesHelper(
                    BaseApplication.app, String.valueOf(mAccount.getUuid()) + "PreviewGuests" + mLastId);
            final String cache = localPreferencesHelper.getString("Cache");
            GuestsBean guestsBean = null;
            if (!TextUtils.isEmpty(cache)) {
                // Parses the cached JSON into a GuestsBean, or leaves null when the store is
                // empty.
                guestsBean = GsonUtil.getInstance().parseIfNull(
                        GuestsBean.class, cache);
            }
            return guestsBean;
        } catch (Exception e) {
            throw new SyroZoException(e);
        }
    }

    /**
     * 保存顺眼列表
     */
    public void savePreviewGuests(int mLastId, GuestsBean guestsBean)
            throws SyroZoException {
        try {
            // Only SyroZoException is caught and rewrapped here. Other exceptions pass through
            // unchanged.
            LocalPreferencesHelper localPreferencesHelper = new LocalPreferencesHelper(
                    BaseApplication.app, String.valueOf(mAccount.getUuid()) + "PreviewGuests" + mLastId);
            // The store name here must match the one getPreviewGuests builds for the same mLastId,
            // or the saved value is never read.
            localPreferencesHelper.saveOrUpdate("Cache",
                    GsonUtil.getInstance().parse(guestsBean));
        } catch (SyroZoException e) {
            throw new SyroZoException(e);
        }

    }

    /**
     * 取得 看了我的历史记录 (私信)
     * 
     * @return 看了我的历史记录
     */
    public NiKanLeMeHistorysBean getPreviewHistorys(Account account)
            throws SyroZoException {
        try {
            // One store per account, "<uuid>PreviewHistorys", with no id part, so each save
            // replaces the single cached history.
            LocalPreferencesHelper localPreferencesHelper = new LocalPreferencesHelper(
                    BaseApplication.app, String.valueOf(mAccount.getUuid()) + "PreviewHistorys");
            final String cache = localPreferencesHelper.getString("Cache");
            NiKanLeMeHistorysBean mBean = null;
            if (!TextUtils.isEmpty(cache)) {
                // Converts the cached JSON back into a NiKanLeMeHistorysBean; no value gives null.
                mBean = GsonUtil.getInstance().parseIfNull(
                        NiKanLeMeHistorysBean.class, cache);
            }
            return mBean;
        } catch (Exception e) {
            throw new SyroZoException(e);
        }
    }

    /**
     * 保存看了我的 历史记录
     */
    public void savePreviewHistorys(NiKanLeMeHistorysBean mBean)
            throws SyroZoException {
        try {
            // Only SyroZoException is caught and rewrapped here. Other exceptions pass through
            // unchanged.
            LocalPreferencesHelper localPreferencesHelper = new LocalPreferencesHelper(
                    BaseApplication.app, String.valueOf(mAccount.getUuid()) + "PreviewHistorys");
            // Serialises the bean into the store getPreviewHistorys reads.
            localPreferencesHelper.saveOrUpdate("Cache",
                    GsonUtil.getInstance().parse(mBean));
        } catch (SyroZoException e) {
            throw new SyroZoException(e);
        }
    }

    /**
     * 取得设置页面的游戏列表 GameListBean
     * 
     * @return 设置页面的游戏列表
     */
    public List<GameBean> getGameListBean() throws SyroZoException {
        try {
            // Reads "<uuid>GameListBean", which only saveGameListBean writes.
            LocalPreferencesHelper localPreferencesHelper = new LocalPreferencesHelper(
                    BaseApplication.app, String.valueOf(mAccount.getUuid()) + "GameListBean");
            final String cache = localPreferencesHelper.getString("Cache");
            GameListBean gameListBean;
            List<GameBean> game = null;
            if (!TextUtils.isEmpty(cache)) {
                // Parses the whole GameListBean and then returns only its gameList field.
                gameListBean = GsonUtil.getInstance().parseIfNull(
                        GameListBean.class, cache);
                // If parseIfNull returns null, reading gameList throws here, and the caller gets a
                // SyroZoException instead of a null list.
                game = gameListBean.gameList;
            }
            return game;
        } catch (Exception e) {
            throw new SyroZoException(e);
        }
    }

    /**
     * 保存设置页面游戏列表的数据
     * 
     * @param listBean
     *            （包含List<GameBean>）
     */
    public void saveGameListBean(GameListBean listBean) throws SyroZoException {

        // There is no try block here, so whatever the helper or the serialiser throws reaches the
        // caller as it is, without being wrapped in SyroZoException.
        LocalPreferencesHelper localPreferencesHelper = new LocalPreferencesHelper(
                BaseApplication.app, String.valueOf(mAccount.getUuid()) + "GameListBean");
        // Serialises the full GameListBean, so the gameList field is present when getGameListBean
        // reads it back.
        localPreferencesHelper.saveOrUpdate("Cache",
                GsonUtil.getInstance().parse(listBean));
    }

    /**
     * 取得设置页面的游戏Banner图片列表 GameBannerList
     * 
     * @return 设置页面的游戏Banner图片列表
     */
    public GameBannerList getGameBannerList() throws SyroZoException {
        try {
            // Reads "<uuid>GameBannerList", which saveGameBannerList writes.
            LocalPreferencesHelper localPreferencesHelper = new LocalPreferencesHelper(
                    BaseApplication.app, String.valueOf(mAccount.getUuid()) + "GameBannerList");
            final String cache = localPreferencesHelper.getString("Cache");
            GameBannerList bannerListBean = null;
            if (!TextUtils.isEmpty(cache)) {
                // Returns the whole parsed GameBannerList, or null when nothing is cached.
                bannerListBean = GsonUtil.getInstance().parseIfNull(
                        GameBannerList.class, cache);
            }
            return bannerListBean;
        } catch (Exception e) {
            throw new SyroZoException(e);
        }
    }

    /**
     * 保存设置页面游戏列表的Banner图片数据
     * 
     * @param bannerList 游戏Banner图片列表
     */
    public void saveGameBannerList(GameBannerList bannerList) throws SyroZoException {
        // No try block surrounds these calls either, so their exceptions reach the caller as they
        // are, despite the throws clause.
        LocalPreferencesHelper localPreferencesHelper = new LocalPreferencesHelper(
                BaseApplication.app, String.valueOf(mAccount.getUuid()) + "GameBannerList");
        localPreferencesHelper.saveOrUpdate("Cache",
                GsonUtil.getInstance().parse(bannerList));
    }

    /**
     * 保存答题结果 cacheString
     */
    public void saveExamResultCacheString(String periods, String result) throws SyroZoException {
        try {
            // periods sits between the uuid and the suffix: uuid 7 with periods "15" gives
            // "715ExamResult". A null periods becomes the text "null" through string
            // concatenation, giving "7nullExamResult".
            LocalPreferencesHelper localPreferencesHelper = new LocalPreferencesHelper(
                    BaseApplication.app, String.valueOf(mAccount.getUuid()) + periods + "ExamResult");
            localPreferencesHelper.saveOrUpdate("Cache", result);
        } catch (Exception e) {
            throw new SyroZoException(e);
        }

    }

    /**
     * 保存观战答题结果 cacheString
     */
    public void saveExamViewResultCacheString(String periods, String result) throws SyroZoException {
        try {
            // The suffix "ExamViewResult" keeps the view result for a period apart from the plain
            // "ExamResult" of the same period.
            LocalPreferencesHelper localPreferencesHelper = new LocalPreferencesHelper(
                    BaseApplication.app, String.valueOf(mAccount.getUuid()) + periods + "ExamViewResult");
            localPreferencesHelper.saveOrUpdate("Cache", result);
        } catch (Exception e) {
            throw new SyroZoException(e);
        }

    }

    /**
     * 获取答题结果 cacheString
     */
    public ExamResultBean getExamResultCacheString(String periods) throws SyroZoException {
        try {
            // Must be given the same periods string used when saving, or it reads a different
            // store and returns null.
            LocalPreferencesHelper localPreferencesHelper = new LocalPreferencesHelper(
                    BaseApplication.app, String.valueOf(mAccount.getUuid()) + periods + "ExamResult");
            String cacheString = localPreferencesHelper.getString("Cache");
            ExamResultBean userInfoBean = null;
            if (!TextUtils.isEmpty(cacheString)) {
                // The value saved by saveExamResultCacheString is parsed as an ExamResultBean.
                userInfoBean = GsonUtil.getInstance().parseIfNull(ExamResultBean.class, cacheString);
            }
            return userInfoBean;
        } catch (Exception e) {
            throw new SyroZoException(e);
        }
    }

    /**
     * 获取观战结果 cacheString
     */
    public ExamResultBean getExamViewResultsultCacheString(String periods) throws SyroZoException {
        try {
            // Reads the "ExamViewResult" store for the period; its data is parsed into the same
            // ExamResultBean type as the plain result.
            LocalPreferencesHelper localPreferencesHelper = new LocalPreferencesHelper(
                    BaseApplication.app, String.valueOf(mAccount.getUuid()) + periods + "ExamViewResult");
            String cacheString = localPreferencesHelper.getString("Cache");
            ExamResultBean userInfoBean = null;
            if (!TextUtils.isEmpty(cacheString)) {
                // Returns null when saveExamViewResultCacheString has stored nothing non-empty for
                // this period.
                userInfoBean = GsonUtil.getInstance().parseIfNull(ExamResultBean.class, cacheString);
            }
            return userInfoBean;
        } catch (Exception e) {
            throw new SyroZoException(e);
        }
    }

    /**
     * 获取答题信息 cacheString
     */
    public ExamInfoBean getExamInfoCacheString() throws SyroZoException {
        try {
            // One store per account, "<uuid>ExamInfo", with no period in the name.
            LocalPreferencesHelper localPreferencesHelper = new LocalPreferencesHelper(
                    BaseApplication.app, String.valueOf(mAccount.getUuid()) + "ExamInfo");
            String cacheString = localPreferencesHelper.getString("Cache");
            ExamInfoBean userInfoBean = null;
            if (!TextUtils.isEmpty(cacheString)) {
                // The raw string from saveExamInfoCacheString is parsed into an ExamInfoBean here.
                userInfoBean = GsonUtil.getInstance().parseIfNull(ExamInfoBean.class, cacheString);
            }
            return userInfoBean;
        } catch (Exception e) {
            throw new SyroZoException(e);
        }
    }

    /**
     * 保存答题信息 cacheString
     */
    public void saveExamInfoCacheString(String result) throws SyroZoException {
        try {
            LocalPreferencesHelper localPreferencesHelper = new LocalPreferencesHelper(
                    BaseApplication.app, String.valueOf(mAccount.getUuid()) + "ExamInfo");
            // The string is stored unchanged; parsing is left to getExamInfoCacheString.
            localPreferencesHelper.saveOrUpdate("Cache", result);
        } catch (Exception e) {
            throw new SyroZoException(e);
        }
    }

    /**
     * 保存答题好友列表 cacheString
     */
    public void saveExamFriendsListCacheString(String result) throws SyroZoException {
        try {
            // The name "<uuid>FriendsList" differs from "<uuid>FriendsCache", so this exam friends
            // list and the friends cache are separate.
            LocalPreferencesHelper localPreferencesHelper = new LocalPreferencesHelper(
                    BaseApplication.app, String.valueOf(mAccount.getUuid()) + "FriendsList");
            localPreferencesHelper.saveOrUpdate("Cache", result);
        } catch (Exception e) {
            throw new SyroZoException(e);
        }
    }

    /**
     * 获取答题好友列表 cacheString
     */
    public ExamFriendsListBean getExamFriendsListCacheString() throws SyroZoException {
        try {

            LocalPreferencesHelper localPreferencesHelper = new LocalPreferencesHelper(
                    BaseApplication.app, String.valueOf(mAccount.getUuid()) + "FriendsList");
            String cacheString = localPreferencesHelper.getString("Cache");
            ExamFriendsListBean userInfoBean = null;
            if (!TextUtils.isEmpty(cacheString)) {
                // Parses as ExamFriendsListBean, unlike getFriends, which parses FriendListBean
                // from its own store.
                userInfoBean = GsonUtil.getInstance().parseIfNull(
                        ExamFriendsListBean.class, cacheString);
            }
            return userInfoBean;
        } catch (Exception e) {
            throw new SyroZoException(e);
        }
    }

    /**
     * 保存商品列表 cacheString
     */
    public void saveProductListCacheString(String result, int type) throws SyroZoException {
        try {
            // The int type is appended to the uuid as decimal text: uuid 7 with type 2 gives
            // "72ProductList". Each type is cached separately.
            LocalPreferencesHelper localPreferencesHelper = new LocalPreferencesHelper(
                    BaseApplication.app, String.valueOf(mAccount.getUuid()) + type + "ProductList");
            localPreferencesHelper.saveOrUpdate("Cache", result);
        } catch (Exception e) {
            throw new SyroZoException(e);
        }
    }

    /**
     * 获取商品列表 cacheString
     */
    public ProductListBean getProductListCacheString(int type) throws SyroZoException {
        try {
            LocalPreferencesHelper localPreferencesHelper = new LocalPreferencesHelper(
                    BaseApplication.app, String.valueOf(mAccount.getUuid()) + type + "ProductList");
            // Reads the store for this type; a type never saved gives an empty value and a null
            // result.
            String cacheString = localPreferencesHelper.getString("Cache");
            ProductListBean userInfoBean = null;
            if (!TextUtils.isEmpty(cacheString)) {
                userInfoBean = GsonUtil.getInstance().parseIfNull(ProductListBean.class, cacheString);
            }
            return userInfoBean;
        } catch (Exception e) {
            throw new SyroZoException(e);
        }
    }

    /**
     * 保存通用缓存 CommonCacheString
     */
    public void saveCommonCacheString(String result, String path) throws SyroZoException {
        try {
            // The caller's path is appended unchanged. With path "TopicsCache", for example, this
            // writes the same store that saveTopicsCacheString writes and getTopics reads.
            LocalPreferencesHelper localPreferencesHelper = new LocalPreferencesHelper(
                    BaseApplication.app, String.valueOf(mAccount.getUuid()) + path);
            // The stored string can be read back raw through getCommonCacheString(path) or parsed
            // through the overload that takes a class.
            localPreferencesHelper.saveOrUpdate("Cache", result);
        } catch (Exception e) {
            throw new SyroZoException(e);
        }
    }

    /**
     * 获取通用缓存并解析为指定类型 CommonCacheString
     */
    public BaseBean getCommonCacheString(String path, Class<? extends BaseBean> clazz) throws SyroZoException {
        try {
            // Uses the same store as saveCommonCacheString for an equal path.
            LocalPreferencesHelper localPreferencesHelper = new LocalPreferencesHelper(
                    BaseApplication.app, String.valueOf(mAccount.getUuid()) + path);
            String cacheString = localPreferencesHelper.getString("Cache");
            BaseBean userInfoBean = null;
            if (!TextUtils.isEmpty(cacheString)) {
                // clazz decides the type Gson builds. The result is typed as BaseBean, so callers
                // cast it back to the class they passed.
                userInfoBean = GsonUtil.getInstance().parseIfNull(clazz, cacheString);
            }
            return userInfoBean;
        } catch (Exception e) {
            throw new SyroZoException(e);
        }
    }

    /**
     * 获取通用缓存字符串 CommonCacheString，为空时返回null
     */
    public String getCommonCacheString(String path) throws SyroZoException {
        try {
            // Same store name as the overload above, so both overloads read the same cached value
            // for a given path.
            LocalPreferencesHelper localPreferencesHelper = new LocalPreferencesHelper(
                    BaseApplication.app, String.valueOf(mAccount.getUuid()) + path);
            final String cacheString = localPreferencesHelper.getString("Cache");
            // An empty stored string is reported as null, so callers see one value meaning
            // "nothing cached" for both a missing and an empty entry.
            if (TextUtils.isEmpty(cacheString)) {
                return null;
            }
            // The non-empty string is returned unparsed, exactly as saveCommonCacheString stored
            // it.
            return cacheString;
        } catch (Exception e) {
            throw new SyroZoException(e);
        }
    }

}
