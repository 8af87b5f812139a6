/*
 * Persists the logged-in account and the last used user name in two private SharedPreferences
 * files, LoginAccount and LastLoginAccount. saveLoginAccount writes each Account field under its
 * own key and getLoginAccount rebuilds an Account from those keys, so the two key sets must stay
 * in step. clearLoginAccount empties only LoginAccount. Every method reaches the preferences
 * through BaseApplication.app, so the application's onCreate must have run first.
 */
package com.syrozo;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

public class AccountManager {

	private AccountManager() {

	}

	/**
	 * The JVM initializes this holder class once, on the first getInstance call, which gives one
	 * shared instance without explicit locking.
	 */
	private static class SingletonHolder {
		public static final AccountManager INSTANCE = new AccountManager();
	}

	public static AccountManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	public String getLastLoginAccountUserName() {
		SharedPreferences lastLoginAccount = BaseApplication.app
				.getSharedPreferences("LastLoginAccount", Context.MODE_PRIVATE);
		// Returns an empty string when no name has been saved.
		String lastLoginUserName = lastLoginAccount.getString("LastLoginUserName", "");
		return lastLoginUserName;
	}

	public void saveLastLoginAccountUserName(String username) {
		SharedPreferences lastLoginAccount = BaseApplication.app.getSharedPreferences(
				"LastLoginAccount", Context.MODE_PRIVATE);
		// commit writes synchronously before returning, so a read right afterwards sees the new
		// name.
		lastLoginAccount.edit().putString("LastLoginUserName", username).commit();
	}

	public Account getLoginAccount() {
		SharedPreferences loginAccount = BaseApplication.app.getSharedPreferences("LoginAccount",
				Context.MODE_PRIVATE);
		String userName = loginAccount.getString("UserName", "");
		// No stored user name means nobody is logged in: a visitor Account with a new random UUID
		// is returned, so repeated calls give different UUIDs.
		if (TextUtils.isEmpty(userName)) {
			return new Account();
		} else {
			String password = loginAccount.getString("Password", "");

			// Missing keys fall back to defaults: uid -1 keeps the account a visitor, and sex,
			// level and vip also default to -1, so such an account reports isBoy true and isVip
			// false.
			int uid = loginAccount.getInt("Uid", -1);
			String icon = loginAccount.getString("Icon", "");
			String nickname = loginAccount.getString("Nickname", "");
			int sex = loginAccount.getInt("Sex", -1);
			int level = loginAccount.getInt("Level", -1);
			String levelName = loginAccount.getString("LevelName", "");
			String levelImage = loginAccount.getString("LevelImage", "");
			String info = loginAccount.getString("Info", "");
			int vip = loginAccount.getInt("Vip", -1);
			String birth = loginAccount.getString("Birth", "");
			String city = loginAccount.getString("City", "");
			String contact = loginAccount.getString("Contact", "");
			String province = loginAccount.getString("Province", "");
			int listenNum = loginAccount.getInt("ListenNum", 0);
			int fansNum = loginAccount.getInt("FansNum", 0);

			boolean isThird = loginAccount.getBoolean("IsThird", false);

			String sessionKey = loginAccount.getString("SessionKey", "");

			int score = loginAccount.getInt("Score", 0);
			int currentLevelScore = loginAccount
					.getInt("currentLevelScore", 0);
			int nextLevelScore = loginAccount
					.getInt("nextLevelScore", 0);

			int age = loginAccount.getInt("Age", 0);

			// The honor list is stored as JSON text and parsed back by setHonorString, which
			// ignores malformed text.
			String honors = loginAccount.getString("Honors", "");

			// Built from the user name, so the UUID matches the one the account had when it was
			// saved, and per-account folders from getTmpDir(account) stay the same.
			Account account = new Account(userName);
			account.setUid(uid);
			account.setPassWord(password);
			account.setIcon(icon);
			account.setNickname(nickname);
			account.setSex(sex);
			account.setLevel(level);
			account.setLevelName(levelName);
			account.setLevelImage(levelImage);
			account.setInfo(info);
			account.setVip(vip);
			account.setBirth(birth);
			account.setCity(city);
			account.setContact(contact);
			account.setProvince(province);
			account.setListenNum(listenNum);
			account.setFansNum(fansNum);
			account.setThird(isThird);
			account.setSessionKey(sessionKey);
			account.setScore(score);
			account.setCurrentLevelScore(currentLevelScore);
			account.setNextLevelScore(nextLevelScore);
			account.setAge(age);
			account.setHonorString(honors);
			return account;
		}

	}

	public void saveLoginAccount(Account account) {
		// A null account is ignored and nothing is written.
		if (account != null) {
			SharedPreferences loginAccount = BaseApplication.app.getSharedPreferences(
					"LoginAccount", Context.MODE_PRIVATE);
			Editor edit = loginAccount.edit();
			edit.putInt("Uid", account.getUid());
			edit.putString("UserName", account.getUserName());
			edit.putString("Password", account.getPassWord());
			edit.putString("Icon", account.getIcon());
			edit.putString("Nickname", account.getNickname());
			edit.putInt("Sex", account.getSex());
			edit.putInt("Level", account.getLevel());
			edit.putString("LevelName", account.getLevelName());
			edit.putString("LevelImage", account.getLevelImage());
			edit.putString("Info", account.getInfo());
			edit.putInt("Vip", account.getVip());
			edit.putString("Birth", account.getBirth());
			edit.putString("City", account.getCity());
			edit.putString("Contact", account.getContact());
			edit.putString("Province", account.getProvince());
			edit.putInt("ListenNum", account.getListenNum());
			edit.putInt("FansNum", account.getFansNum());
			edit.putBoolean("IsThird", account.isThird());
			edit.putString("SessionKey", account.getSessionKey());
			edit.putInt("Score", account.getScore());
			edit.putInt("currentLevelScore",
					account.getCurrentLevelScore());
			edit.putInt("nextLevelScore", account.getNextLevelScore());
			edit.putInt("Age", account.getAge());

			// The levelImg field has no key here, so its value does not survive a save and reload.
			edit.putString("Honors", account.getHonorString());
			// None of the puts above is stored until this commit, which writes them together and
			// blocks until done.
			edit.commit();
		}
	}

	public void clearLoginAccount() {
		SharedPreferences loginAccount = BaseApplication.app.getSharedPreferences("LoginAccount",
				Context.MODE_PRIVATE);
		Editor edit = loginAccount.edit();
		// Removes every key in LoginAccount, after which getLoginAccount returns a visitor; the
		// last user name in LastLoginAccount remains.
		edit.clear();
		edit.commit();

	}
}
