/*
 * Drives the side menu's Find page under Robolectric: it logs in, picks the Find entry, then
 * clicks each row and checks which activity it started. Each started intent is built into a real
 * activity by open, which waits for the title and checks that the back image finishes the screen.
 * Because of this, the rows can be tried one after another from the same main screen. Before the
 * star list's first row opens the detail page, the list is checked for its row count and for one
 * row's text.
 */
package com.syrozo.ui.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrozo.AppTest;
import com.syrozo.ui.MainActivity;
import com.tianyue.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FindRowsTest extends AppTest {

    // J39: the side menu's Find page; each row opens its screen, a star row opens the star page.
    @Test
    public void findRowsOpenTheirScreens() throws Exception {
        MainActivity main = logInAndOpenMain("alice", "alice123");
        ListView menu = (ListView) main.findViewById(R.id.menuListView);
        // Position 4 of the menu list is the Find entry. The click does not make the page's views
        // exist at once, so the next line polls for the star row before anything is clicked.
        menu.performItemClick(null, 4, 0);
        waitUntil(() -> main.findViewById(R.id.ll_find_star) != null);

        main.findViewById(R.id.ll_find_star).performClick();
        Activity stars = open(nextStartedActivity(FindStarActivity.class), "明星列表");
        ListView starList = ((PullToRefreshListView) stars.findViewById(R.id.pull_to_refresh_listview)).getRefreshableView();
        // The adapter of a pull-to-refresh list also counts header and footer views. Subtracting
        // them leaves only data rows, so 10 means ten stars were loaded.
        assertEquals(10, starList.getAdapter().getCount() - starList.getHeaderViewsCount() - starList.getFooterViewsCount());
        assertTrue(screenText(stars).contains("张亮\n1000人参与"));
        // Clicking at getHeaderViewsCount() hits the first data row rather than a header.
        starList.performItemClick(null, starList.getHeaderViewsCount(), 0);
        open(nextStartedActivity(StarDetailActivity.class), "明星页面");

        main.findViewById(R.id.ll_find_friend).performClick();
        open(nextStartedActivity(FindFriendActivity.class), "找萌友");
        main.findViewById(R.id.ll_hot_topic).performClick();
        open(nextStartedActivity(HotTopicActivity.class), "热门话题");
        main.findViewById(R.id.ll_nearby).performClick();
        open(nextStartedActivity(NearbyActivity.class), "附近的萌友");
        main.findViewById(R.id.ll_grame_cancer).performClick();
        // For the game centre only the started intent is checked. Its title and back image are not
        // exercised here.
        nextStartedActivity(GameCenterActivity.class);
    }

    /** Builds the started screen, checks its title and that its back image closes it. */
    private static Activity open(Intent intent, String title) throws Exception {
        // The class is resolved from the intent's component name, so one helper can build
        // whichever activity a row started.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(cls, intent).setup().get();
        // The title must be followed by a line break in the screen text, so a longer text that
        // merely starts with it does not match.
        waitUntil(() -> screenText(screen).contains(title + "\n"));
        screen.findViewById(R.id.left_image).performClick();
        assertTrue(screen.isFinishing());
        return screen;
    }
}
