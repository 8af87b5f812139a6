/*
 * Signs up a new account and opens the main page's 我的物品 tab. It waits for the counts to appear,
 * then clicks each of the six rows in turn. Each click's screen is checked for its own text before
 * the next row is clicked.
 */
package com.syrozo.ui;

import static com.syrozo.ui.box.BoxSteps.next;
import static com.syrozo.ui.box.BoxSteps.openMainPage;
import static com.syrozo.ui.box.BoxSteps.signUp;
import static org.junit.Assert.assertTrue;

import com.syrozo.AppTest;
import com.syrozo.ui.box.BoxAddressActivity;
import com.syrozo.ui.box.BoxFlowerActivity;
import com.syrozo.ui.box.BoxHandclapActivity;
import com.syrozo.ui.box.BoxMoneyActivity;
import com.syrozo.ui.box.BoxMyPresentActivity;
import com.syrozo.ui.box.BoxMyPrizeActivity;
import com.tianyue.R;

import org.junit.Test;

public class BoxFragmentTest extends AppTest {

    // J33: the box page shows the server's counts, and every row opens its screen (flowers and handclaps too).
    @Test
    public void boxPageShowsCountsAndRowsOpenTheBoxScreens() throws Exception {
        signUp();
        final MainActivity main = openMainPage("我的物品");
        // screenText puts one text on each line in view order, so this match needs each label
        // right beside its number: coins 50, flowers 5, handclaps 5.
        waitUntil(() -> screenText(main).contains("\n50乐币\n鲜花\n5鲜花\n鼓掌\n5鼓掌\n"));

        main.findViewById(R.id.ll_box_money).performClick();
        // Each count screen must show the same number as the box page: 50 here, and 5 for flowers
        // and handclaps below.
        assertTrue(screenText(next(BoxMoneyActivity.class)).contains("当前拥有乐币数量：50乐币"));
        main.findViewById(R.id.ll_box_flower).performClick();
        assertTrue(screenText(next(BoxFlowerActivity.class)).contains("当前拥有鲜花数量：5朵鲜花"));
        main.findViewById(R.id.ll_box_handclap).performClick();
        assertTrue(screenText(next(BoxHandclapActivity.class)).contains("当前拥有鼓掌数量：5次鼓掌"));
        main.findViewById(R.id.ll_box_prize).performClick();
        assertTrue(screenText(next(BoxMyPrizeActivity.class)).contains("我的奖品"));
        main.findViewById(R.id.ll_box_present).performClick();
        assertTrue(screenText(next(BoxMyPresentActivity.class)).contains("我收到的礼物"));
        main.findViewById(R.id.ll_box_address).performClick();
        assertTrue(screenText(next(BoxAddressActivity.class)).contains("我的收件信息"));
    }
}
