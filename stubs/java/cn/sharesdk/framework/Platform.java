package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for a ShareSDK platform (QQ, Sina Weibo). Sign-in is not rebuilt: authorize() always
 * answers onError(platform, 1, error) on the main thread, never onComplete, and the platform's
 * user record stays empty.
 */
public abstract class Platform {

    /** The action number passed to the listener for a sign-in attempt. */
    private static final int ACTION_AUTHORIZING = 1;

    private final String mName;
    private final PlatformDb mDb = new PlatformDb();
    private PlatformActionListener mListener;

    protected Platform(Context context, String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public PlatformDb getDb() {
        return mDb;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    public void authorize() {
        final PlatformActionListener listener = mListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(Platform.this, ACTION_AUTHORIZING,
                        new IllegalStateException(mName + " sign-in is not available"));
            }
        });
    }

    /** The parameters of one share to one platform, as handed to ShareContentCustomizeCallback. */
    public static class ShareParams {

        private String mText;
        private String mImagePath;

        public String getText() {
            return mText;
        }

        public void setImagePath(String imagePath) {
            mImagePath = imagePath;
        }
    }
}
