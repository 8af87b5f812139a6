package com.syrozo.ui.guide;

import static com.syrozo.AccountSteps.launcherIntent;
import static com.syrozo.AccountSteps.press;
import static com.syrozo.AccountSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.syrozo.AccountManager;
import com.syrozo.AppTest;
import com.syrozo.ui.MainActivity;
import com.syrozo.ui.login.LoginActivity;
import com.syrozo.ui.login.RegisterStartActivity;
import com.tianyue.R;

import it.sephiroth.android.library.widget.HListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GuideTest extends AppTest {

    // J03: a visitor taps a user in the Hot strip's user mode; the dialog's left button opens the
    // 4-page guide (first page) and closes the main screen; the guide opens login, register, or enters as visitor
    @Test
    public void visitorDialogOpensGuide() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup().get();
        View hot = main.findViewById(R.id.layout_hot);
        HListView strip = (HListView) hot.findViewById(R.id.horizontalListView);
        waitUntil(() -> strip.getAdapter() != null && strip.getAdapter().getCount() > 0);
        hot.findViewById(R.id.tab2).performClick();
        strip.performItemClick(null, 0, 0);
        press(AlertDialog.BUTTON_NEGATIVE);

        Intent guideIntent = started(GuideActivity.class);
        assertTrue(main.isFinishing());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        assertEquals(4, guide.mViewPager.getAdapter().getCount());
        assertEquals(0, guide.mViewPager.getCurrentItem());

        guide.mLoginButton.performClick();
        started(LoginActivity.class);
        guide.mRegisterButton.performClick();
        started(RegisterStartActivity.class);

        guide.mViewPager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        // page 4 (GuideFragment4) is the only page with a visitor button
        guide.mViewPager.findViewById(R.id.login).performClick();
        Intent visitor = started(MainActivity.class);
        assertFalse(visitor.getBooleanExtra("isLogin", true));
        assertTrue(guide.isFinishing());
    }

    // J03: a returning user (a last login name is stored) starts on page 4
    @Test
    public void returningUserStartsOnLastPage() throws Exception {
        AccountManager.getInstance().saveLastLoginAccountUserName("alice");
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertEquals(3, guide.mViewPager.getCurrentItem());
    }
}
