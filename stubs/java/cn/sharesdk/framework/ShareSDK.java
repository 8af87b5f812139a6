package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

/**
 * Stand-in for the ShareSDK entry point (third-party sign-in and sharing). The platforms are not
 * rebuilt: init and stop hold no resources, and the platforms handed out never sign anyone in
 * (see Platform.authorize()).
 */
public class ShareSDK {

    private ShareSDK() {
    }

    public static void initSDK(Context context) {
        // Nothing to set up.
    }

    public static void stopSDK(Context context) {
        // Nothing to release.
    }

    /** The platform with that name (QQ.NAME or SinaWeibo.NAME), or null for any other name. */
    public static Platform getPlatform(Context context, String name) {
        if (QQ.NAME.equals(name)) {
            return new QQ(context);
        } else if (SinaWeibo.NAME.equals(name)) {
            return new SinaWeibo(context);
        }
        return null;
    }
}
