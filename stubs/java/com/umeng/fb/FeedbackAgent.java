package com.umeng.fb;

import android.content.Context;

/**
 * Stand-in for the Umeng feedback SDK. The feedback service is not rebuilt: sync() fetches
 * nothing and startFeedbackActivity() opens no screen.
 */
public class FeedbackAgent {

    public FeedbackAgent(Context context) {
    }

    public void sync() {
        // No feedback service to sync with.
    }

    public void startFeedbackActivity() {
        // No feedback screen here.
    }
}
