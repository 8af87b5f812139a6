package com.syrozo.ui.box;

import static com.syrozo.ui.box.BoxSteps.logIn;
import static com.syrozo.ui.box.BoxSteps.next;
import static com.syrozo.ui.box.BoxSteps.openMainPage;
import static com.syrozo.ui.box.BoxSteps.row;
import static com.syrozo.ui.box.BoxSteps.serverCounts;
import static com.syrozo.ui.box.BoxSteps.signUp;
import static com.syrozo.ui.box.BoxSteps.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrozo.AppTest;
import com.syrozo.BaseApplication;
import com.syrozo.ui.MainActivity;
import com.tianyue.R;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BoxMyPrizeActivityTest extends AppTest {

    // J36: a new user's 3-flower prize is claimed and the server adds the flowers. When the next page
    // fails (signed out meanwhile), the refresh ends on the UI thread and nothing throws on the network thread.
    @Test
    public void prizeIsClaimedAndAFailedPageEndsTheRefresh() throws Exception {
        signUp();
        MainActivity main = openMainPage("我的物品");
        main.findViewById(R.id.ll_box_prize).performClick();
        BoxMyPrizeActivity screen = next(BoxMyPrizeActivity.class);
        final PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(R.id.pull_to_refresh_listview);
        final ListView list = pull.getRefreshableView();
        waitUntil(() -> row(list, "鲜花 x3") != null);

        row(list, "鲜花 x3").findViewById(R.id.status).performClick();
        waitUntil(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(textOf(row(list, "鲜花 x3")).contains("已领取"));
        assertEquals("50/8/5", serverCounts());

        final List<Throwable> uncaught = new CopyOnWriteArrayList<Throwable>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            BaseApplication.app.logout();
            pullUp(pull);
            assertTrue(pull.isRefreshing());
            waitUntil(() -> !pull.isRefreshing());
            Thread.sleep(300);
            waitUntil(() -> true);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals("[]", uncaught.toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A finger drags the list up past its end and lets go, as a user pulls for the next page. */
    private static void pullUp(PullToRefreshListView pull) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int x = pull.getWidth() / 2;
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 400, 0));
        for (int y = 380; y >= 0; y -= 20) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 400 - y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, 0, 0));
    }

    // J36 check: claiming alice's poster (type 7) with no full address asks for one and opens the address list.
    @Test
    public void posterPrizeWithoutAddressAsksForOne() throws Exception {
        logIn("alice", "alice123");
        MainActivity main = openMainPage("我的物品");
        main.findViewById(R.id.ll_box_prize).performClick();
        BoxMyPrizeActivity screen = next(BoxMyPrizeActivity.class);
        final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pull_to_refresh_listview))
                .getRefreshableView();
        waitUntil(() -> row(list, "签名海报") != null);

        row(list, "签名海报").findViewById(R.id.status).performClick();
        // the progress dialog (also an AlertDialog) shows first; wait for the address dialog that replaces it
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && textOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请填写完整的收件信息"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> true);
        next(BoxAddressActivity.class);
    }
}
