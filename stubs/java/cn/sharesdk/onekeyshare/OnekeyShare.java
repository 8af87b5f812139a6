package cn.sharesdk.onekeyshare;

import android.content.Context;

/**
 * Stand-in for ShareSDK's one-key share panel. Sharing is not rebuilt: the share content is kept,
 * but show() opens no panel, posts to no platform and calls back nobody.
 */
public class OnekeyShare {

    private boolean mDisableSSO;
    private String mTitle;
    private String mTitleUrl;
    private String mText;
    private String mImagePath;
    private String mUrl;
    private String mSite;
    private String mSiteUrl;
    private ShareContentCustomizeCallback mCustomizeCallback;

    public void disableSSOWhenAuthorize() {
        mDisableSSO = true;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTitleUrl(String titleUrl) {
        mTitleUrl = titleUrl;
    }

    public void setText(String text) {
        mText = text;
    }

    public void setImagePath(String imagePath) {
        mImagePath = imagePath;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setSite(String site) {
        mSite = site;
    }

    public void setSiteUrl(String siteUrl) {
        mSiteUrl = siteUrl;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        mCustomizeCallback = callback;
    }

    public void show(Context context) {
        // No share platforms here: nothing is shown or sent.
    }
}
