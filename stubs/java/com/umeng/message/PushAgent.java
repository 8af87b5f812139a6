package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for the Umeng push SDK. Push is not rebuilt: enable() only records the switch, no
 * device is registered and no message ever arrives.
 */
public class PushAgent {

    private static PushAgent sInstance;

    private boolean mEnabled;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void enable() {
        mEnabled = true;
    }
}
