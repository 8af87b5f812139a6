/*
 * Taps both third-party sign-in buttons (qqlogin and weibologin) on the guide's last page, the
 * login screen and the register-start screen. Each attempt must only show a waiting dialog that
 * then closes, with no toast. A stored last login name makes the guide open on its last page,
 * where the buttons are. After all six taps, no third-party login request was recorded, the
 * account is still a visitor and no activity was started.
 */
package com.syrozo.ui.login;

import static com.syrozo.AccountSteps.recordRequests;
import static com.syrozo.AccountSteps.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.syrozo.AccountManager;
import com.syrozo.AppTest;
import com.syrozo.ui.guide.GuideActivity;
import com.tianyue.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ThirdLoginTest extends AppTest {

    // J06: QQ and Weibo on GuideFragment4, LoginActivity and RegisterStartActivity: the ShareSDK stand-in refuses, the
    // waiting dialog closes, nobody is logged in and /user/thirdlogin is never sent
    @Test
    public void signInRefusedOnEveryScreen() throws Exception {
        recordRequests();
        AccountManager.getInstance().saveLastLoginAccountUserName("alice");
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // Idling the main looper lets the pager lay out its pages, so the buttons can be found
        // under the pager view.
        shadowOf(Looper.getMainLooper()).idle();
        View page4 = guide.findViewById(R.id.viewPager);
        tryBoth(page4);
        tryBoth(Robolectric.buildActivity(LoginActivity.class).setup().get().getWindow().getDecorView());
        tryBoth(Robolectric.buildActivity(RegisterStartActivity.class).setup().get().getWindow().getDecorView());

        assertFalse(sent("/user/thirdlogin"));
        assertTrue(AccountManager.getInstance().getLoginAccount().isVistor());
        // getNextStartedActivity returns null only when no activity start is queued, so none of
        // the six taps navigated anywhere.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private void tryBoth(View screen) throws Exception {
        for (int id : new int[] {R.id.qqlogin, R.id.weibologin}) {
            screen.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Dialog waiting = ShadowDialog.getLatestDialog();
            assertTrue(waiting.isShowing());
            // idleFor advances the looper's clock by 600 ms without real sleeping, and the dialog
            // must have closed within that time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            assertFalse(waiting.isShowing());
            // The toast count is checked after every tap, so a single toast on any screen fails
            // the test.
            assertEquals(0, ShadowToast.shownToastCount());
        }
    }
}
