/*
 * Checks the family list and its detail screen: after alice logs in, the list must show two
 * families with their fan and heat counts, and clicking the first row must open a detail screen
 * with that family's fan count and both star comments.
 */
package com.syrozo.ui;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.syrozo.AppTest;
import com.tianyue.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class KuaiLeJiaZuActivityTest extends AppTest {

    // J43: the family list; a row opens the family's detail with the star's comments, each row showing its text.
    @Test
    public void familyListAndStarComments() throws Exception {
        MainActivity main = logInAndOpenMain("alice", "alice123");
        KuaiLeJiaZuActivity.launch(main);
        // Robolectric only records the intent that was started, so the test builds the activity
        // from that intent itself.
        KuaiLeJiaZuActivity families = Robolectric.buildActivity(KuaiLeJiaZuActivity.class,
                nextStartedActivity(KuaiLeJiaZuActivity.class)).setup().get();
        waitUntilAsTimePasses(() -> screenText(families).contains("莉莉家族\n120粉丝\n980热力值\n"));
        assertTrue(screenText(families).contains("阿凯家族\n80粉丝\n760热力值\n"));

        ((ListView) families.findViewById(R.id.family_listview)).performItemClick(null, 0, 0);
        // Position 0 is the first family row, the one waited for above.
        KuaiLeJiaZuDetailActivity detail = Robolectric.buildActivity(KuaiLeJiaZuDetailActivity.class,
                nextStartedActivity(KuaiLeJiaZuDetailActivity.class)).setup().get();
        waitUntilAsTimePasses(() -> screenText(detail).contains("莉莉最棒！") && screenText(detail).contains("永远支持！"));
        String text = screenText(detail);
        assertTrue(text, text.contains("莉莉家族\n") && text.contains("粉丝数：120\n") && text.contains("莉莉家族说\n")
                && text.contains("我对莉莉家族说\n"));
    }
}
