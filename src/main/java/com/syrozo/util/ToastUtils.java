package com.syrozo.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts; callers are on the main thread.
 */
public class ToastUtils {

    public static void show(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
