/*
 * Holds one user's profile and login state, and lazily creates the message and business stores
 * bound to that user. The constructor taking a user name gives the same UUID for the same name.
 * The no-argument constructor builds a visitor with a random UUID and uid -1. Profile fields move
 * in bulk through UserBean via getUserBean and setUserBean, and the honor list can travel as JSON
 * text through getHonorString and setHonorString. Checks such as isVistor, isVip and isGirl are
 * derived from uid, level and sex.
 */
package com.syrozo;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.syrozo.http.bean.HonorBean;
import com.syrozo.http.bean.UserBean;
import com.syrozo.store.LocalBusinessStore;
import com.syrozo.store.LocalMessageStore;
import com.syrozo.store.RemoteBusinessStore;
import com.syrozo.util.GsonUtil;

import java.lang.reflect.Type;
import java.util.List;
import java.util.UUID;

public class Account {

	public static final String DEFAULT_ICON_URI = "drawable://2130837605";

	private String mUuid;

	private String mUserName;

	private LocalMessageStore mLocalMessageStore;

	private LocalBusinessStore mLocalBusinessStore;

	private RemoteBusinessStore mRemoteBusinessStore;

	private List<HonorBean> mHonors;

	private int mUid;

	private String mPassWord;

	private String mIcon;

	private String mNickname;

	private int mSex;

	private int mLevel;

	private String mLevelImage;

	private String mLevelName;

	private String mInfo;

	private int mVip;

	private String mBirth;

	private String mCity;

	private String mContact;

	private String mProvince;

	private int mListenNum;

	private int mFansNum;

	private int mScore;// 积分

	private int mAge;

	private boolean isThird;

	private String mSessionKey;

	private int mCurrentLevelScore;

	private int mNextLevelScore;

	private String levelImg;

	public Account(String userName) {
		// nameUUIDFromBytes makes a name-based (version 3) UUID, so the same user name always
		// yields the same mUuid; the bytes come from the platform default charset, and a null
		// userName throws NullPointerException here.
		mUuid = UUID.nameUUIDFromBytes(userName.getBytes()).toString();
		mUserName = userName;
	}

	public Account() {
		// Each visitor gets a fresh random UUID, so two visitor instances do not share one; uid -1
		// below makes isVistor return true.
		mUuid = UUID.randomUUID().toString();
		mUserName = "vistor";
		mUid = -1;
	}

	public static Account newAccount(String userName) {
		return new Account(userName);
	}

	public String getUuid() {
		return mUuid;
	}

	public String getUserName() {
		return mUserName;
	}

	/**
	 * The store is created on the first call and the same instance is returned afterwards; the two
	 * store getters below follow the same pattern.
	 */
	public LocalMessageStore getLocalMessageStore() {
		if (mLocalMessageStore == null) {
			mLocalMessageStore = new LocalMessageStore(this);
		}
		return mLocalMessageStore;
	}

	public LocalBusinessStore getLocalBusinessStore() {
		if (mLocalBusinessStore == null) {
			mLocalBusinessStore = new LocalBusinessStore(this);
		}
		return mLocalBusinessStore;
	}

	public RemoteBusinessStore getRemoteBusinessStore() {
		if (mRemoteBusinessStore == null) {
			mRemoteBusinessStore = new RemoteBusinessStore(this);
		}
		return mRemoteBusinessStore;
	}

	public int getUid() {
		return mUid;
	}

	public void setUid(int uid) {
		mUid = uid;
	}

	public String getPassWord() {
		return mPassWord;
	}

	public void setPassWord(String passWord) {
		mPassWord = passWord;
	}

	public String getIcon() {
		return mIcon;
	}

	public void setIcon(String icon) {
		mIcon = icon;
	}

	public String getLevelImage() {
		return mLevelImage;
	}

	public void setLevelImage(String icon) {
		mLevelImage = icon;
	}

	public String getNickname() {
		return mNickname;
	}

	public void setNickname(String nickname) {
		mNickname = nickname;
	}

	public int getSex() {
		return mSex;
	}

	public void setSex(int sex) {
		mSex = sex;
	}

	/**
	 * 等级，当等级为0时，是普通用户
	 */
	public int getLevel() {
		return mLevel;
	}

	public void setLevel(int level) {
		mLevel = level;
	}

	public boolean isVip() {
		// VIP status comes from mLevel, not from mVip; level 0 gives false, and so does -1, the
		// default AccountManager uses when a saved account has no Level key.
		return mLevel > 0;
	}

	public boolean isBoy() {
		// Any sex value other than 0, including the -1 default, counts as boy; only 0 counts as
		// girl, so isBoy and isGirl always disagree.
		return mSex != 0;
	}

	public boolean isGirl() {
		return mSex == 0;
	}

	public String getLevelName() {
		return mLevelName;
	}

	public void setLevelName(String levelName) {
		mLevelName = levelName;
	}

	public String getInfo() {
		return mInfo;
	}

	public void setInfo(String info) {
		mInfo = info;
	}

	public int getVip() {
		return mVip;
	}

	public void setVip(int vip) {
		mVip = vip;
	}

	public String getBirth() {
		return mBirth;
	}

	public void setBirth(String birth) {
		mBirth = birth;
	}

	public String getCity() {
		return mCity;
	}

	public void setCity(String city) {
		mCity = city;
	}

	public String getContact() {
		return mContact;
	}

	public void setContact(String contact) {
		mContact = contact;
	}

	public String getProvince() {
		return mProvince;
	}

	public void setProvince(String province) {
		mProvince = province;
	}

	public int getListenNum() {
		return mListenNum;
	}

	public void setListenNum(int listenNum) {
		mListenNum = listenNum;
	}

	public int getFansNum() {
		return mFansNum;
	}

	public void setFansNum(int fansNum) {
		mFansNum = fansNum;
	}

	public boolean isVistor() {
		// Both the visitor uid -1 and uid 0 count as visitor; only a positive uid marks a
		// logged-in user.
		return mUid <= 0;
	}

	public boolean isThird() {
		return isThird;
	}

	public void setThird(boolean isThird) {
		this.isThird = isThird;
	}

	public String getSessionKey() {
		return mSessionKey;
	}

	public void setSessionKey(String sessionKey) {
		this.mSessionKey = sessionKey;
	}

	public int getScore() {
		return mScore;
	}

	public void setScore(int score) {
		mScore = score;
	}

	public int getAge() {
		return mAge;
	}

	public void setAge(int age) {
		mAge = age;
	}

	public List<HonorBean> getHonor() {
		return mHonors;
	}

	public String getHonorString() {
		// This JSON text is what AccountManager stores under the Honors key and later passes back
		// to setHonorString.
		String json = GsonUtil.getInstance().parseIfNull(mHonors);
		return json;
	}

	public void setHonor(List<HonorBean> honors) {
		mHonors = honors;
	}

	public void setHonorString(String honors) {

		// Malformed JSON is swallowed here, leaving mHonors as it was before the call.
		try {
			Gson gson = new Gson();
			// The anonymous TypeToken subclass keeps the generic List<HonorBean> type, so Gson
			// builds HonorBean elements instead of plain maps.
			Type type = new TypeToken<List<HonorBean>>() {
			}.getType();
			mHonors = gson.fromJson(honors, type);
		} catch (JsonSyntaxException e) {
		}

	}

	/**
	 * Copies the profile fields into a new UserBean; the user name goes in, but password, UUID,
	 * session key, the third-party flag and the levelImg field do not.
	 */
	public UserBean getUserBean() {
		UserBean bean = new UserBean(mLevel, mInfo, mUserName, mUid, mIcon,
				mVip, mBirth, mCity, mSex, mAge, mContact, mProvince,
				mLevelName, mListenNum, mFansNum, mNickname, mScore, mHonors,
				mLevelImage, mCurrentLevelScore, mNextLevelScore);
		return bean;
	}

	/**
	 * Overwrites the profile fields and leaves user name, UUID, password, session key and the
	 * third-party flag unchanged, so a refreshed profile keeps the login identity.
	 * userBean.levelImg lands in mLevelImage, read by getLevelImage, not in the separate levelImg
	 * field. A null bean throws NullPointerException on the first read.
	 */
	public void setUserBean(UserBean userBean) {
		setUid(userBean.uid);
		setIcon(userBean.avatar);
		setNickname(userBean.nickname);
		setSex(userBean.sex);
		setLevel(userBean.level);
		setLevelName(userBean.levelName);
		setLevelImage(userBean.levelImg);
		setInfo(userBean.info);
		setVip(userBean.vip);
		setBirth(userBean.birth);
		setCity(userBean.city);
		setContact(userBean.contact);
		setProvince(userBean.province);
		setListenNum(userBean.listenNum);
		setFansNum(userBean.fansNum);
		setScore(userBean.score);
		setCurrentLevelScore(userBean.currentLevelScore);
		setNextLevelScore(userBean.nextLevelScore);
		setHonor(userBean.honors);
		setAge(userBean.age);
	}

	public int getCurrentLevelScore() {
		return mCurrentLevelScore;
	}

	public void setCurrentLevelScore(int mCurrentLevelScore) {
		this.mCurrentLevelScore = mCurrentLevelScore;
	}

	public int getNextLevelScore() {
		return mNextLevelScore;
	}

	public void setNextLevelScore(int mNextLevelScore) {
		this.mNextLevelScore = mNextLevelScore;
	}

	public String getLevelImg() {
		return levelImg;
	}

	public void setLevelImg(String levelImg) {
		this.levelImg = levelImg;
	}
}
