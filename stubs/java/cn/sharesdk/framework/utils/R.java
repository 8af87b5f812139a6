package cn.sharesdk.framework.utils;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for ShareSDK's resource/cache helper. getCachePath gives a real directory in the app's
 * cache, which the share screens use to write their share image.
 */
public class R {

    private R() {
    }

    /**
     * The share cache directory (created if missing), or its sub-directory named category when
     * category is not null. The path has no trailing separator.
     */
    public static String getCachePath(Context context, String category) {
        File dir = new File(context.getCacheDir(), "sharesdk");
        if (category != null) {
            dir = new File(dir, category);
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
