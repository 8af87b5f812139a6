package com.syrozo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ViewFlipper;

import com.syrozo.AppTest;
import com.syrozo.ui.menu.MenuView;
import com.tianyue.R;

import java.lang.reflect.Constructor;

import org.junit.Test;

/**
 * J49: the Topic page. MenuView lists no Topic item, so the test hands MainActivity's menu listener
 * the item a Topic entry would be.
 */
public class TopicPageTest extends AppTest {

    // J49: a Topic menu item shows TopicFragment at ViewFlipper index 2.
    @Test
    public void topicMenuItemShowsTheTopicPage() throws Exception {
        MainActivity main = MainScreenOpener.signedIn("alice", "alice123");
        Constructor<MenuView.Menu> item = MenuView.Menu.class.getDeclaredConstructor(
                MenuView.MenuType.class, int.class, String.class);
        item.setAccessible(true);

        main.onClickMenuItem(item.newInstance(MenuView.MenuType.Topic, 0, "话题"));
        waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.layout_topic) instanceof TopicFragment);

        ViewFlipper flipper = (ViewFlipper) main.findViewById(R.id.switcher);
        assertEquals(2, flipper.getDisplayedChild());
        assertEquals(R.id.layout_topic, flipper.getCurrentView().getId());
        assertTrue(screenText(main).contains(main.getString(R.string.fragment_topic_actionbar_title)));
    }
}
