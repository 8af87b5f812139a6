package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for the Umeng push registrar. Push is not rebuilt, so the device never gets a
 * registration id: it is always the empty string.
 */
public class UmengRegistrar {

    private UmengRegistrar() {
    }

    public static String getRegistrationId(Context context) {
        return "";
    }
}
