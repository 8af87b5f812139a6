package com.syrozo.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the live activities (BaseActivity adds itself in onCreate and removes itself in
 * onDestroy) so that all but one kind can be closed at once.
 */
public class ActivitysHelper {

    private static ActivitysHelper sInstance;

    private final List<Activity> mActivities = new ArrayList<Activity>();

    private ActivitysHelper() {
    }

    public static synchronized ActivitysHelper getInstance() {
        if (sInstance == null) {
            sInstance = new ActivitysHelper();
        }
        return sInstance;
    }

    public synchronized void add(Activity activity) {
        mActivities.add(activity);
    }

    public synchronized void remove(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * Finishes every tracked activity that is not of the given class.
     */
    public void closeExcept(Class<?> cls) {
        List<Activity> activities;
        synchronized (this) {
            activities = new ArrayList<Activity>(mActivities);
        }
        for (Activity activity : activities) {
            if (activity.getClass() != cls && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
