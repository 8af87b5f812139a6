package com.syrozo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.syrozo.AppTest;
import com.syrozo.ui.message.GroupMessageActivity;
import com.syrozo.ui.message.SquareMessageActivity;
import com.syrozo.ui.space.MySpaceActivity;
import com.syrozo.ui.space.OtherSpaceActivity;
import com.syrozo.ui.topic.GroupListActivity;
import com.syrozo.ui.widget.FancyCoverFlow;
import com.tianyue.R;

import it.sephiroth.android.library.widget.HListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The Hot page (HotFragment in MainActivity): the ranking strip of topics (HD /main/fans) and users
 * (HD /main/friends), the cover flow and the fun actions (HD /main/uiconfig).
 */
public class HotFragmentTest extends AppTest {

    // J10: a visitor reaches the square from the first topic, gets the login prompt
    // for the others; the user strip shows the VIP crown of a VIP user past the top three.
    @Test
    public void visitorSeesTheRankingStrip() throws Exception {
        MainActivity activity = MainScreenOpener.asVisitor();
        HListView strip = (HListView) activity.findViewById(R.id.horizontalListView);
        assertEquals("莉莉", title(strip, 0));
        assertEquals("阿凯", title(strip, 1));

        tap(strip, 0);
        assertStarted(activity, SquareMessageActivity.class);

        Dialog before = ShadowDialog.getLatestDialog();
        tap(strip, 1);
        assertVisitorPrompt(before);
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.tab2).performClick();
        assertEquals(4, strip.getAdapter().getCount());
        assertEquals("爱丽丝", title(strip, 0));
        assertEquals("阿凯", title(strip, 3));
        // 阿凯 is VIP and fourth, where no rank crown is set: only the VIP crown can show there.
        assertEquals(View.VISIBLE, strip.getChildAt(3).findViewById(R.id.icon_crown).getVisibility());

        before = ShadowDialog.getLatestDialog();
        tap(strip, 0);
        assertVisitorPrompt(before);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    // J10: a signed-in user without a group of the topic's star gets the group list; users open
    // their own space or the other user's.
    @Test
    public void signedInUserOpensGroupListAndSpaces() throws Exception {
        MainActivity activity = MainScreenOpener.signedIn("carol", "carol123");
        HListView strip = (HListView) activity.findViewById(R.id.horizontalListView);

        tap(strip, 1);
        nextStartedActivity(GroupListActivity.class);

        activity.findViewById(R.id.tab2).performClick();
        assertEquals("卡萝", title(strip, 2));
        tap(strip, 2);
        assertStarted(activity, MySpaceActivity.class);
        tap(strip, 0);
        Intent other = shadowOf(activity).getNextStartedActivity();
        assertEquals(OtherSpaceActivity.class.getName(), other.getComponent().getClassName());
    }

    // J10: a member of a group of the topic's star goes straight into that group's chat.
    @Test
    public void groupMemberOpensTheGroupChat() throws Exception {
        MainActivity activity = MainScreenOpener.signedIn("alice", "alice123");
        HListView strip = (HListView) activity.findViewById(R.id.horizontalListView);

        tap(strip, 1);
        nextStartedActivity(GroupMessageActivity.class);
    }

    // J11: the cover flow runs the tapped action; fun actions 1, 2, 4 open their screens, 3 is not
    // open yet.
    @Test
    public void coverFlowAndFunActionsOpenTheirScreens() throws Exception {
        MainActivity activity = MainScreenOpener.asVisitor();
        final FancyCoverFlow coverFlow = (FancyCoverFlow) activity.findViewById(R.id.fancyCoverFlow);
        final View fun1 = activity.findViewById(R.id.config_action_1);
        waitUntil(() -> coverFlow.getAdapter() != null && coverFlow.getAdapter().getCount() > 0
                && fun1.hasOnClickListeners());

        // The cover flow starts on its first action, "电台直播" (a radio programme).
        int selected = coverFlow.getSelectedItemPosition();
        coverFlow.performItemClick(coverFlow.getSelectedView(), selected, selected);
        assertStarted(activity, NiKanLeMeActivity.class);

        fun1.performClick();
        assertStarted(activity, NiKanLeMeActivity.class);
        activity.findViewById(R.id.config_action_2).performClick();
        assertStarted(activity, BenQiHuaTiActivity.class);
        activity.findViewById(R.id.config_action_3).performClick();
        assertEquals("等级或版本不足，暂未开放此功能", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.findViewById(R.id.config_action_4).performClick();
        assertStarted(activity, MaLanShanActivity.class);
    }

    private static String title(HListView strip, int position) {
        return ((TextView) strip.getChildAt(position).findViewById(R.id.title)).getText().toString();
    }

    private static void tap(HListView strip, int position) {
        strip.performItemClick(strip.getChildAt(position), position, 0);
    }

    private static void assertStarted(Activity activity, Class<? extends Activity> screen) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next == null ? null : next.getComponent().getClassName());
    }

    private static void assertVisitorPrompt(Dialog before) throws Exception {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != before);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertNotSame(before, prompt);
        assertTrue(prompt.isShowing());
        assertEquals(prompt.getContext().getString(R.string.vistor_dialog_message),
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
    }
}
