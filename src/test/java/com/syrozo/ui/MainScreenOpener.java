package com.syrozo.ui;

import static com.syrozo.AppTest.waitUntil;

import android.content.Intent;
import android.widget.ViewFlipper;

import com.syrozo.AccountManager;
import com.syrozo.AppTest;
import com.syrozo.BaseApplication;
import com.tianyue.R;

import it.sephiroth.android.library.widget.HListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Opens MainActivity on its Hot page the way a person gets there: as a visitor from the launcher, or
 * signed in through LoginActivity, which opens MainActivity itself. Either way it waits until the
 * ranking strip has its data.
 */
final class MainScreenOpener {

    private MainScreenOpener() {
    }

    static MainActivity asVisitor() throws Exception {
        if (!AccountManager.getInstance().getLoginAccount().isVistor()) {
            BaseApplication.app.logout();
        }
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return waitForStrip(Robolectric.buildActivity(MainActivity.class, launch).setup().get());
    }

    static MainActivity signedIn(String userName, String password) throws Exception {
        BaseApplication.app.logout();
        return waitForStrip(AppTest.logInAndOpenMain(userName, password));
    }

    private static MainActivity waitForStrip(MainActivity activity) throws Exception {
        final HListView strip = (HListView) activity.findViewById(R.id.horizontalListView);
        waitUntil(() -> strip.getAdapter() != null && strip.getAdapter().getCount() > 0);
        if (((ViewFlipper) activity.findViewById(R.id.switcher)).getDisplayedChild() != 0) {
            throw new AssertionError("MainActivity did not open on the Hot page");
        }
        return activity;
    }
}
