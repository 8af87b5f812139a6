package cn.sharesdk.framework;

/**
 * Stand-in for a ShareSDK platform's stored user record. Sign-in is not rebuilt, so no user is
 * ever stored: every field is null.
 */
public class PlatformDb {

    private String mUserId;
    private String mToken;
    private String mUserName;
    private String mUserGender;
    private String mUserIcon;

    public String getUserId() {
        return mUserId;
    }

    public String getToken() {
        return mToken;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getUserGender() {
        return mUserGender;
    }

    public String getUserIcon() {
        return mUserIcon;
    }
}
