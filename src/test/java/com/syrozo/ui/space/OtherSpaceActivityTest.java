/*
 * Opens other users' space screens as a freshly registered visitor, each built from the intent
 * OtherSpaceActivity.launch starts. The first test checks the server data the screen shows. It
 * then adds and deletes the friend with one button and opens the chat. After each friend tap it
 * checks the toast and the visitor's listen count on the server. The second test has one user
 * praise a poster directly on the server. A second user then opens the poster viewer, praises the
 * second poster there and shares it, which writes an image file to the cache.
 */
package com.syrozo.ui.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syrozo.ui.message.UserMessageActivity;
import com.tianyue.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class OtherSpaceActivityTest extends SpaceAppTest {

    // J31: another user's space shows /user/info and the VIP crown,
    // adds and deletes the friend (/friend/isFriend, /friend/add, /friend/del) and opens the chat.
    @Test
    public void showsUserAndAddsAndDeletesFriend() throws Exception {
        String name = uniqueName();
        int uid = registerOnServer(name, "pass123", "访问者").get("uid").getAsInt();
        Activity main = logInAndOpenMain(name, "pass123");
        // User 20001 already exists on the test server; its data drives the VIP, crown and level
        // checks below.
        OtherSpaceActivity other = openSpace(main, 20001, "莉莉");

        TextView vip = (TextView) other.findViewById(R.id.account_vip);
        waitUntil(() -> "VIP 1".equals(vip.getText().toString()));
        // The crown icon inside the avatar view shows for a VIP user.
        assertEquals(View.VISIBLE, other.findViewById(R.id.usericon).findViewById(R.id.icon_crown).getVisibility());
        assertTrue(screenText(other).contains("萌神"));

        TextView button = (TextView) other.findViewById(R.id.add_delete_friend);
        // The button reads as add only once /friend/isFriend has answered, so tapping earlier
        // could act on an unknown state.
        waitUntil(() -> "添加好友".equals(button.getText().toString()));
        Thread.sleep(600); // AndroidUtil.isFastDoubleClick drops a tap within 500 ms of the last one (the other test's)
        button.performClick();
        waitUntil(() -> "删除好友".equals(button.getText().toString()));
        assertEquals("添加好友成功", ShadowToast.getTextOfLatestToast());
        // Following the other user raises the visitor's own listenNum on the server to 1.
        assertEquals(1, serverUser(uid).get("listenNum").getAsInt());

        // The same pause before each tap keeps it clear of the double-click guard.
        Thread.sleep(600);
        button.performClick();
        waitUntilAsTimePasses(() -> "添加好友".equals(button.getText().toString()));
        assertEquals("删除好友成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, serverUser(uid).get("listenNum").getAsInt());

        Thread.sleep(600);
        other.findViewById(R.id.chat).performClick();
        Intent chat = shadowOf(other).getNextStartedActivity();
        assertEquals(UserMessageActivity.class.getName(), chat.getComponent().getClassName());
        // The chat intent carries the viewed user's id under UserId.
        assertEquals(20001, chat.getIntExtra("UserId", -1));
    }

    // J32: the poster viewer opened from a space praises a poster (/main/posterPraise) and writes the share image;
    // another viewer's praise leaves the poster unpraised for this one.
    @Test
    public void posterViewerPraisesAndShares() throws Exception {
        // The praise body names the poster by its owner's uid and its id.
        JsonObject poster = new JsonObject();
        poster.addProperty("uid", 10001);
        poster.addProperty("id", 502);
        String otherKey = registerOnServer(uniqueName(), "pass123", "先称赞").get("key").getAsString();
        // flag 1 shows the first user's praise was accepted; the page checked below must still
        // read as unpraised for the second user.
        assertEquals(1, post("http://hd.app.example/main/posterPraise", otherKey, poster).get("flag").getAsInt());
        String name = uniqueName();
        registerOnServer(name, "pass123", "看海报");
        Activity main = logInAndOpenMain(name, "pass123");
        OtherSpaceActivity other = openSpace(main, 10001, "爱丽丝");
        TextView crowns2 = (TextView) other.findViewById(R.id.crown_2_num);
        // The crown count comes from the server, so it is waited for before the viewer opens.
        waitUntil(() -> "1".equals(crowns2.getText().toString()));

        OtherSpaceShowbillActivity bill = open(other, other.findViewById(R.id.showbill));
        ViewPager pager = (ViewPager) bill.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        // The pager lays out its pages only on layout, so the second page's views exist only after
        // this call.
        layout(bill);
        View page = pager.getChildAt(1);
        TextView zan = (TextView) page.findViewById(R.id.zan);
        assertEquals("称赞", zan.getText().toString());
        page.findViewById(R.id.ll_zan).performClick();
        waitUntil(() -> "已称赞".equals(zan.getText().toString()));

        page.findViewById(R.id.ll_share).performClick();
        // The share tap writes the poster image into the cache under sharesdk; a non-empty file
        // shows it was written.
        File image = new File(bill.getCacheDir(), "sharesdk/pic_showbill.jpg");
        assertTrue(image.length() > 0);
    }

    /** Opens the space with the intent OtherSpaceActivity.launch builds. */
    private static OtherSpaceActivity openSpace(Activity from, int uid, String nickname) throws Exception {
        OtherSpaceActivity.launch(from, uid, nickname, "http://file.upload-host.example/img/avatar" + uid + ".png");
        // launch only asks from to start the screen; the intent is taken from its shadow and built
        // and set up here.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(OtherSpaceActivity.class, intent).setup().get();
    }
}
