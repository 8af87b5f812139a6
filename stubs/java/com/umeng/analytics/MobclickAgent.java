package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics SDK. Analytics is not rebuilt: nothing is collected, no
 * online config is fetched and no crash handler is installed.
 */
public class MobclickAgent {

    private MobclickAgent() {
    }

    public static void updateOnlineConfig(Context context) {
        // No online config service here.
    }

    public static void setCatchUncaughtExceptions(boolean catchExceptions) {
        // No crash reporting here; the default uncaught-exception handler stays in place.
    }
}
