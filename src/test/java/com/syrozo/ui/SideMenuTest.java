/*
 * Drives MainActivity's side menu in Robolectric. Signed in, the test checks that the action bar's
 * image toggles the menu and that each menu row switches the ViewFlipper to its page and closes
 * the menu. It then checks that BACK first opens the menu and then asks to exit. A second test
 * signs no one in and checks that a row click only shows a dialog. The main looper is idled after
 * each row click so posted work runs before the flipper is read.
 */
package com.syrozo.ui;

import static com.syrozo.AccountSteps.dialog;
import static com.syrozo.AccountSteps.launcherIntent;
import static com.syrozo.AccountSteps.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.syrozo.AppTest;
import com.tianyue.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SideMenuTest extends AppTest {

    // J08: the action bar's menu image opens and closes the menu; its rows switch to Hot, Messages, Contacts, Box, Find
    // (flipper 0, 1, 3, 4, 5); BACK opens the menu, BACK again asks to exit and 确定 goes home
    @Test
    public void menuSwitchesPagesAndBackAsksToExit() throws Exception {
        MainActivity main = logInAndOpenMain("carol", "carol123");
        ViewFlipper flipper = (ViewFlipper) main.findViewById(R.id.switcher);
        ListView rows = (ListView) main.findViewById(R.id.menuListView);
        View menuImage = main.findViewById(R.id.layout_hot).findViewById(R.id.left_image);

        // The same image is clicked twice, so the toggle is checked in both directions.
        menuImage.performClick();
        assertTrue(main.isMenuShowing());
        menuImage.performClick();
        assertFalse(main.isMenuShowing());

        // flipperIndex is indexed by menu row, not by loop order. Row 2 maps to child 3, so child
        // 2 is never reached from these rows.
        int[] flipperIndex = {0, 1, 3, 4, 5};
        // The order 1, 2, 3, 4, 0 expects children 1, 3, 4, 5, 0, so no two rows in a row expect
        // the same child.
        for (int row : new int[] {1, 2, 3, 4, 0}) {
            // The menu is reopened on each pass because each row click closes it, as checked
            // below.
            main.openMenu();
            rows.performItemClick(null, row, 0);
            // Idling drains posted main-looper tasks, so a page switch done through a posted
            // runnable has happened before getDisplayedChild is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(flipperIndex[row], flipper.getDisplayedChild());
            assertFalse(main.isMenuShowing());
        }

        // onKeyDown is called directly on the activity. With the menu closed, the first BACK opens
        // it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isMenuShowing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("真的要退出快乐营么？", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        // Pressing the positive button starts an intent with the HOME category; the activity is
        // left running rather than finished.
        press(AlertDialog.BUTTON_POSITIVE);
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());
    }

    // J08: a visitor picking a menu row gets the visitor dialog and stays on Hot
    @Test
    public void visitorGetsVisitorDialog() throws Exception {
        // The launcher intent is used with no sign-in step, so the activity runs without a
        // logged-in account.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup().get();
        main.openMenu();
        ((ListView) main.findViewById(R.id.menuListView)).performItemClick(null, 1, 0);
        assertEquals(main.getString(R.string.vistor_dialog_message),
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        // The flipper is still on child 0, because the dialog took the place of the page switch.
        assertEquals(0, ((ViewFlipper) main.findViewById(R.id.switcher)).getDisplayedChild());
    }
}
