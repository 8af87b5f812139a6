package cn.sharesdk.onekeyshare;

import android.content.Context;

/**
 * Stand-in for ShareSDK's one-key share panel. Sharing is not rebuilt: the share content is taken
 * and dropped, and show() opens no panel, posts to no platform and calls back nobody.
 */
public class OnekeyShare {

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
    }

    public void setImagePath(String imagePath) {
    }

    public void setUrl(String url) {
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
    }

    public void show(Context context) {
        // No share platforms here: nothing is shown or sent.
    }
}
