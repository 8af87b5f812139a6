package com.syrozo.ui.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.syrozo.AppTest;
import com.syrozo.ui.MainActivity;
import com.syrozo.ui.SignIn;
import com.syrozo.ui.message.GroupMessageActivity;
import com.tianyue.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GroupUserGridActivityTest extends AppTest {

    // J41: after joining, the group chat's members screen lists the user; leaving returns 280 and the server drops them.
    @Test
    public void membersAndLeave() throws Exception {
        MainActivity main = SignIn.registerNewUser("退萌");
        GroupListActivity list = GroupListActivityTest.open(main, 20001);
        waitUntilAsTimePasses(() -> GroupListActivityTest.row(list, "莉莉后援团一团") != null);
        GroupListActivityTest.status(list, "莉莉后援团一团").performClick();
        GroupMessageActivity chat = Robolectric.buildActivity(GroupMessageActivity.class,
                nextStartedActivity(GroupMessageActivity.class)).setup().get();

        chat.findViewById(R.id.right_image).performClick();
        Intent members = nextStartedActivity(GroupUserGridActivity.class);
        GroupUserGridActivity grid = Robolectric.buildActivity(GroupUserGridActivity.class, members).setup().get();
        waitUntilAsTimePasses(() -> screenText(grid).contains("退萌\n"));
        int count = memberCount(grid);

        grid.findViewById(R.id.exit_chat).performClick();
        waitUntilAsTimePasses(grid::isFinishing);
        assertEquals(280, shadowOf(grid).getResultCode());
        shadowOf(chat).receiveResult(members, 280, null);
        assertTrue(chat.isFinishing());

        GroupUserGridActivity again = Robolectric.buildActivity(GroupUserGridActivity.class, members).setup().get();
        waitUntilAsTimePasses(() -> screenText(again).contains("成员"));
        assertEquals(count - 1, memberCount(again));
        assertFalse(screenText(again).contains("退萌\n"));
    }

    /** The title reads "成员N人". */
    private static int memberCount(GroupUserGridActivity grid) {
        String title = ((TextView) grid.findViewById(R.id.action_bar).findViewById(R.id.title)).getText().toString();
        return Integer.parseInt(title.replaceAll("\\D", ""));
    }
}
