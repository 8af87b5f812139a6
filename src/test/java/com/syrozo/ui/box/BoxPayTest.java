package com.syrozo.ui.box;

import static com.syrozo.ui.box.BoxSteps.clickRow;
import static com.syrozo.ui.box.BoxSteps.next;
import static com.syrozo.ui.box.BoxSteps.openMainPage;
import static com.syrozo.ui.box.BoxSteps.serverCounts;
import static com.syrozo.ui.box.BoxSteps.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.syrozo.AppTest;
import com.syrozo.ui.MainActivity;
import com.tianyue.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric applies shadows only to instrumented classes, so the com.iapppay package must be
 * listed for PayStandInWatch to take effect.
 */
@Config(shadows = PayStandInWatch.class, instrumentedPackages = "com.iapppay")
public class BoxPayTest extends AppTest {

    // J34: coins, flowers and handclaps are ordered and handed to iapppay, which answers unpaid; nothing is bought.
    // 9.9 yuan goes to the pay SDK as 990 fen. A paid result without a sign stops at "没有签名值".
    @Test
    public void buyingOrdersAndTheUnpaidAnswerShowsFailure() throws Exception {
        signUp();
        final MainActivity main = openMainPage("我的物品");
        // The surrounding newlines match a whole text line, so a count such as "15鼓掌" would not
        // satisfy the wait.
        waitUntil(() -> screenText(main).contains("\n5鼓掌\n"));

        buy(main, R.id.ll_box_money, BoxMoneyActivity.class, "60乐币", "price=600");
        buy(main, R.id.ll_box_flower, BoxFlowerActivity.class, "99朵鲜花", "price=990");
        buy(main, R.id.ll_box_handclap, BoxHandclapActivity.class, "10次鼓掌", "price=100");
        assertEquals("50/5/5", serverCounts());
    }

    private void buy(MainActivity main, int row, Class<? extends Activity> screenClass, String product, String price)
            throws Exception {
        main.findViewById(row).performClick();
        Activity screen = next(screenClass);
        final ListView products = (ListView) screen.findViewById(R.id.product_list);
        waitUntil(() -> products.getAdapter().getCount() > 0);
        // lastOrder is cleared so the assertion below reads this purchase's order and not the
        // previous one.
        PayStandInWatch.lastOrder = null;
        clickRow(products, product);
        waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // The leading "&" matches a whole parameter. For example, 9.9 yuan becomes 990 fen and
        // must appear as "&price=990".
        assertTrue(PayStandInWatch.lastOrder, PayStandInWatch.lastOrder.contains("&" + price));

        int toasts = ShadowToast.shownToastCount();
        // Calling the recorded callback with code 1001 and no sign must produce "没有签名值", and
        // exactly one new toast.
        PayStandInWatch.lastCallback.onPayResult(1001, null, null);
        assertEquals("没有签名值", ShadowToast.getTextOfLatestToast());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }
}
