/*
 * Checks the received-gift screen for the seeded account alice. The test waits for the gift row
 * from 小蓝, taps its status control, and waits for the thank-you toast. It then asks the server
 * directly through getMyGifts for page 1 and polls until that list is empty. This way the check
 * covers server state and not only what the screen shows.
 */
package com.syrozo.ui.box;

import static com.syrozo.ui.box.BoxSteps.logIn;
import static com.syrozo.ui.box.BoxSteps.next;
import static com.syrozo.ui.box.BoxSteps.openMainPage;
import static com.syrozo.ui.box.BoxSteps.row;

import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrozo.Account;
import com.syrozo.AccountManager;
import com.syrozo.AppTest;
import com.syrozo.controller.BusinessController;
import com.syrozo.http.bean.MyBoxGiftBean;
import com.syrozo.ui.MainActivity;
import com.tianyue.R;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BoxMyPresentActivityTest extends AppTest {

    // J35: alice's received gift (3 flowers from 小蓝) is listed; returning it thanks and the server drops it.
    @Test
    public void receivedGiftIsListedAndReturned() throws Exception {
        logIn("alice", "alice123");
        MainActivity main = openMainPage("我的物品");
        main.findViewById(R.id.ll_box_present).performClick();
        BoxMyPresentActivity screen = next(BoxMyPresentActivity.class);
        // Rows live in the pull-to-refresh widget's inner ListView, not in the widget itself.
        final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pull_to_refresh_listview))
                .getRefreshableView();
        waitUntil(() -> row(list, "小蓝") != null);

        View gift = row(list, "小蓝");
        gift.findViewById(R.id.status).performClick();
        waitUntil(() -> "回赠礼物成功".equals(ShadowToast.getTextOfLatestToast()));

        // The AtomicReference carries the bean from the listener callback to the polling lambda.
        // The listener overrides only getMyGiftsComplete.
        final AtomicReference<MyBoxGiftBean> server = new AtomicReference<MyBoxGiftBean>();
        BusinessController.getInstance().getMyGifts(AccountManager.getInstance().getLoginAccount(), 1,
                new BusinessController.BoxListener() {
                    @Override
                    public void getMyGiftsComplete(Account account, MyBoxGiftBean bean, int pagenum) {
                        server.set(bean);
                    }
                });
        // The null check comes first because the callback may not have arrived yet when the lambda
        // runs.
        waitUntil(() -> server.get() != null && server.get().itemList.isEmpty());
    }
}
