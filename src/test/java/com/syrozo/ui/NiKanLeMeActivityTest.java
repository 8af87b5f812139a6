package com.syrozo.ui;

import static com.syrozo.AccountSteps.recordRequests;
import static com.syrozo.AccountSteps.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syrozo.AppTest;
import com.syrozo.ui.guide.GuideActivity;
import com.tianyue.R;

import it.sephiroth.android.library.widget.HListView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class NiKanLeMeActivityTest extends AppTest {

    // J45: the Hot page's first action opens the programme preview with its guests; a guest's topic button opens
    // the topic page and the server counts the view; a past issue from the side menu replaces the preview and
    // keeps its guests when the user comes back to it.
    @Test
    public void previewGuestsAndPastIssues() throws Exception {
        ActivityController<NiKanLeMeActivity> screen = open(logInAndOpenMain("alice", "alice123"));
        NiKanLeMeActivity preview = screen.get();
        waitUntilAsTimePasses(() -> screenText(preview).contains("第二期 萌星大挑战\n") && guests(preview).getChildCount() == 2);
        String text = screenText(preview);
        assertTrue(text, text.contains("挑战赛\n") && text.contains("第二期节目介绍\n") && text.contains("精彩剧照(2)\n")
                && text.contains("视频花絮(1)\n") && text.contains("阿凯\n"));
        int joined = readCount(guests(preview).getChildAt(0));

        recordRequests();
        guests(preview).getChildAt(0).findViewById(R.id.toTopic).performClick();
        Intent topic = nextStartedActivity(WebViewActivity.class);
        assertEquals("话题详情", topic.getStringExtra("title"));
        waitUntil(() -> sent("/program/addGuestViewNum"));
        // back from the topic page: onResume reloads the guests
        screen.pause().resume();
        waitUntilAsTimePasses(() -> readCount(guests(preview).getChildAt(0)) == joined + 1);

        ListView issues = (ListView) preview.findViewById(R.id.listView);
        waitUntilAsTimePasses(() -> issues.getAdapter().getCount() == 2);
        issues.performItemClick(null, 0, 0);
        waitUntilAsTimePasses(() -> screenText(preview).contains("第一期 萌星初登场\n") && screenText(preview).contains("精彩剧照(1)\n")
                && guests(preview).getChildCount() == 1);
        // back from the past issue's guest topic: onResume reloads that issue's guests
        int pastJoined = readCount(guests(preview).getChildAt(0));
        recordRequests();
        guests(preview).getChildAt(0).findViewById(R.id.toTopic).performClick();
        nextStartedActivity(WebViewActivity.class);
        waitUntil(() -> sent("/program/addGuestViewNum"));
        screen.pause().resume();
        waitUntilAsTimePasses(() -> guests(preview).getChildCount() == 1
                && readCount(guests(preview).getChildAt(0)) == pastJoined + 1);
    }

    // J45: a visitor's tap on a still shows the visitor dialog; its left button opens GuideActivity.
    @Test
    public void visitorDialogLeftButtonOpensGuide() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NiKanLeMeActivity preview = open(main).get();
        HListView stills = (HListView) preview.findViewById(R.id.photos);
        waitUntilAsTimePasses(() -> stills.getAdapter() != null && stills.getAdapter().getCount() == 2);
        stills.performItemClick(null, 0, 0);
        waitUntilAsTimePasses(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        nextStartedActivity(GuideActivity.class);
    }

    private static ActivityController<NiKanLeMeActivity> open(MainActivity main) throws Exception {
        View action = main.findViewById(R.id.config_action_1);
        waitUntilAsTimePasses(action::hasOnClickListeners);
        action.performClick();
        return Robolectric.buildActivity(NiKanLeMeActivity.class, nextStartedActivity(NiKanLeMeActivity.class))
                .setup();
    }

    private static ListView guests(NiKanLeMeActivity preview) {
        return (ListView) preview.findViewById(R.id.guestlist);
    }

    /** A guest row's "N人参与". */
    private static int readCount(View row) {
        String text = ((TextView) row.findViewById(R.id.fansNum)).getText().toString();
        Matcher m = Pattern.compile("(\\d+)人参与").matcher(text);
        assertTrue(m.find());
        return Integer.parseInt(m.group(1));
    }
}
