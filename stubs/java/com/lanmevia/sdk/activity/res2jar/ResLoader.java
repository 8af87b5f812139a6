package com.lanmevia.sdk.activity.res2jar;

import android.content.Context;

/**
 * Stand-in for the lanmevia FastPay SDK's string table, which the SDK packs into its jar away from
 * a reader. The packed strings are not rebuilt or decoded: a lookup gives back the key it was
 * asked for (e.g. "fastpay_network_fail").
 */
public final class ResLoader {

    private ResLoader() {
    }

    /** There is no packed table to open. */
    public static void init(Context context) {
    }

    public static String getString(String key, Object... args) {
        return key;
    }
}
