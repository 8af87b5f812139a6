package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for OnekeyShare's per-platform customisation hook. The stand-in OnekeyShare shares to
 * no platform, so it is never called.
 */
public interface ShareContentCustomizeCallback {

    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
