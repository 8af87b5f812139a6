package com.umeng.update;

import android.content.Context;

/**
 * Stand-in for the Umeng auto-update SDK. The update service is not rebuilt: no check is made,
 * no dialog is shown and nothing is downloaded. No caller registers an update listener, so there
 * is nobody to tell "no update".
 */
public class UmengUpdateAgent {

    private UmengUpdateAgent() {
    }

    public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
        // Nothing to configure.
    }

    public static void update(Context context) {
        // No update service here.
    }

    public static void forceUpdate(Context context) {
        // No update service here.
    }
}
