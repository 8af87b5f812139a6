package com.syrozo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.syrozo.util.ActivitysHelper;

/**
 * Base of the app's activities. Every instance is tracked by ActivitysHelper from onCreate to
 * onDestroy, so ActivitysHelper.closeExcept can finish the others.
 */
public class BaseActivity extends FragmentActivity {

    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitysHelper.getInstance().add(this);
    }

    @Override
    protected void onDestroy() {
        ActivitysHelper.getInstance().remove(this);
        super.onDestroy();
    }

    public Context getContext() {
        return this;
    }

    /**
     * Runs r on the main thread after delayMillis.
     */
    public void runOnUiThread(Runnable r, long delayMillis) {
        mUiHandler.postDelayed(r, delayMillis);
    }
}
