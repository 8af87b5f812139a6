package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's platform callback. The stand-in platforms only ever call onError.
 */
public interface PlatformActionListener {

    void onError(Platform platform, int action, Throwable throwable);

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onCancel(Platform platform, int action);
}
