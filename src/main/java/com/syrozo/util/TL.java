package com.syrozo.util;

import android.util.Log;

/**
 * Logging shortcuts.
 */
public class TL {

    public static final String TAG = "SyroZo";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }
}
