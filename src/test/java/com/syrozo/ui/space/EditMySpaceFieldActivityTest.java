/*
 * Edits the signed-in user's nickname and sex from the own-space screen. After each save it checks
 * the server's record and the local account. Each test registers a fresh user on the server, logs
 * in through the app and opens the space screen from the menu header, then each field screen from
 * there; the right_text tap is the save. The first test covers a one-character nickname that is
 * refused, then two successful saves. The second uses a session key the server rejects: both
 * screens must then stay open with no progress dialog left.
 */
package com.syrozo.ui.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.syrozo.Account;
import com.syrozo.AccountManager;
import com.syrozo.util.StringUtil;
import com.tianyue.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class EditMySpaceFieldActivityTest extends SpaceAppTest {

    // J26: nickname (one character is refused on the phone) and sex are saved with /user/modifyUsermsg.
    @Test
    public void editsNicknameAndSex() throws Exception {
        String name = uniqueName();
        // The uid is kept to read the server's copy of the user after each save.
        int uid = registerOnServer(name, "pass123", "旧昵称").get("uid").getAsInt();
        Activity main = logInAndOpenMain(name, "pass123");
        MySpaceActivity space = open(main, menuHeader(main).findViewById(R.id.usericon));

        EditMySpaceFieldActivity field = open(space, space.findViewById(R.id.ll_nickname));
        EditText text = (EditText) field.findViewById(R.id.edit_text);
        assertEquals("旧昵称", text.getText().toString());
        // A single character fails the nickname check: the toast is the input hint and the screen
        // stays open.
        text.setText("萌");
        field.findViewById(R.id.right_text).performClick();
        assertEquals(StringUtil.TOAST_INPUT_NICKNAME, ShadowToast.getTextOfLatestToast());
        assertFalse(field.isFinishing());

        text.setText("新昵称");
        field.findViewById(R.id.right_text).performClick();
        // The screen finishes only after a successful save, so the toast and both copies of the
        // nickname are checked once it has.
        waitUntil(field::isFinishing);
        assertEquals("修改数据成功", ShadowToast.getTextOfLatestToast());
        assertEquals("新昵称", serverUser(uid).get("nickname").getAsString());
        assertEquals("新昵称", AccountManager.getInstance().getLoginAccount().getNickname());

        EditMySpaceSexActivity sex = open(space, space.findViewById(R.id.ll_sex));
        // Choosing boy_view makes the server store sex 1 and the local account report isBoy.
        sex.findViewById(R.id.boy_view).performClick();
        sex.findViewById(R.id.right_text).performClick();
        waitUntil(sex::isFinishing);
        assertEquals("修改数据成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, serverUser(uid).get("sex").getAsInt());
        assertTrue(AccountManager.getInstance().getLoginAccount().isBoy());
    }

    // J26: when the server refuses the save (the session key has expired) both screens close their
    // progress dialog and say so.
    @Test
    public void refusedSaveClosesTheDialog() throws Exception {
        String name = uniqueName();
        int uid = registerOnServer(name, "pass123", "旧昵称").get("uid").getAsInt();
        Activity main = logInAndOpenMain(name, "pass123");
        MySpaceActivity space = open(main, menuHeader(main).findViewById(R.id.usericon));
        Account account = AccountManager.getInstance().getLoginAccount();
        // The rejected key is saved through the account manager, so the requests made from here on
        // carry it.
        account.setSessionKey("expired" + uid);
        AccountManager.getInstance().saveLoginAccount(account);

        EditMySpaceFieldActivity field = open(space, space.findViewById(R.id.ll_nickname));
        ((EditText) field.findViewById(R.id.edit_text)).setText("新昵称");
        field.findViewById(R.id.right_text).performClick();
        waitUntil(() -> "修改数据失败".equals(ShadowToast.getTextOfLatestToast()));
        assertDialogClosed(field);
        // The failed save leaves the server's nickname as it was at registration.
        assertEquals("旧昵称", serverUser(uid).get("nickname").getAsString());

        EditMySpaceSexActivity sex = open(space, space.findViewById(R.id.ll_sex));
        sex.findViewById(R.id.boy_view).performClick();
        // Clears the nickname screen's failure toast, so the wait below passes only on the sex
        // screen's own one.
        ShadowToast.reset();
        sex.findViewById(R.id.right_text).performClick();
        waitUntil(() -> "修改数据失败".equals(ShadowToast.getTextOfLatestToast()));
        assertDialogClosed(sex);
        assertEquals(0, serverUser(uid).get("sex").getAsInt());
    }

    private static void assertDialogClosed(FragmentActivity activity) throws Exception {
        waitUntil(() -> true);
        // The progress dialog is a fragment tagged progress_dialog; finding none shows the screen
        // removed it after the failure.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("progress_dialog"));
        // A failed save keeps the screen open so the user can try again.
        assertFalse(activity.isFinishing());
    }
}
