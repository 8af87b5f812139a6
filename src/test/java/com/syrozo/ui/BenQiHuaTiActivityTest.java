/*
 * Logs in, opens the current topic screen from the Hot page's second action, and reads the view
 * count it shows. Tapping a topic must start WebViewActivity with the expected title and url. A
 * second screen built from the same intent must then show the count one higher.
 */
package com.syrozo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.syrozo.AppTest;
import com.tianyue.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BenQiHuaTiActivityTest extends AppTest {

    // J42: the Hot page's second action opens the current topic (banner, guests, topics); a topic tap opens its
    // page and the server counts the view.
    @Test
    public void currentTopicTapCountsAView() throws Exception {
        MainActivity main = logInAndOpenMain("alice", "alice123");
        View action = main.findViewById(R.id.config_action_2);
        // The action only gets its listener once its config has loaded, so the wait lets the clock
        // move.
        waitUntilAsTimePasses(action::hasOnClickListeners);
        action.performClick();
        Intent intent = nextStartedActivity(BenQiHuaTiActivity.class);
        BenQiHuaTiActivity topic = Robolectric.buildActivity(BenQiHuaTiActivity.class, intent).setup().get();
        // Checking the guest and banner counts as well makes sure every part has loaded before the
        // count is read.
        waitUntilAsTimePasses(() -> screenText(topic).contains("本期话题：最萌瞬间\n说说你心中的最萌瞬间\n")
                && topic.guestAdapter.getCount() == 1 && topic.bannerPagerAdapter.getCount() == 1);
        assertTrue(screenText(topic).contains("莉莉\n"));
        int views = readCount(screenText(topic));

        ((ListView) topic.findViewById(R.id.listview)).performItemClick(null, 1, 0);
        Intent page = nextStartedActivity(WebViewActivity.class);
        assertEquals("话题详情", page.getStringExtra("title"));
        assertEquals("http://www.topicsite.example/rule/redirect.jsp", page.getStringExtra("url"));

        // A fresh screen reloads from the server, so if 12人阅读 was shown before the tap, this waits
        // for 13人阅读.
        BenQiHuaTiActivity again = Robolectric.buildActivity(BenQiHuaTiActivity.class, intent).setup().get();
        waitUntilAsTimePasses(() -> screenText(again).contains((views + 1) + "人阅读"));
    }

    /**
     * Takes the first number written before 人阅读, so "莉莉\n12人阅读\n" gives 12; the assert fails the
     * test when no count is shown.
     */
    private static int readCount(String text) {
        Matcher m = Pattern.compile("(\\d+)人阅读").matcher(text);
        assertTrue(m.find());
        return Integer.parseInt(m.group(1));
    }
}
