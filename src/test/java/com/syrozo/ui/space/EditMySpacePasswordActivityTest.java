/*
 * Changes a user's password twice through the password screen and proves each change by logging in
 * again. The save helper fills the three fields, taps save and returns the toast that caused. The
 * test compares that toast with each input-check message; only a valid entry closes the screen. A
 * second change, started from the new login, must accept the new password as the old one, and the
 * last login uses the third password.
 */
package com.syrozo.ui.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.EditText;

import com.syrozo.AccountManager;
import com.tianyue.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class EditMySpacePasswordActivityTest extends SpaceAppTest {

    // J27: the input checks, then a change with /user/modifyPassword; the new password logs in and
    // passes the old-password check of a second change.
    @Test
    public void changesPasswordTwice() throws Exception {
        String name = uniqueName();
        registerOnServer(name, "first1", "改密码");
        Activity main = logInAndOpenMain(name, "first1");
        MySpaceActivity space = open(main, menuHeader(main).findViewById(R.id.usericon));

        EditMySpacePasswordActivity screen = open(space, space.findViewById(R.id.ll_password));
        // Each failing call trips one check: an empty old password, a wrong old password, then two
        // new passwords that differ.
        assertEquals("请输入原密码!", save(screen, "", "second2", "second2"));
        assertEquals("请输入正确的原密码!", save(screen, "wrong1", "second2", "second2"));
        assertEquals("两次输入的新密码不一致!", save(screen, "first1", "second2", "second3"));
        assertFalse(screen.isFinishing());
        save(screen, "first1", "second2", "second2");
        waitUntil(screen::isFinishing);
        assertEquals("修改密码成功!", ShadowToast.getTextOfLatestToast());

        // Logging in with the new password and finding the same user name shows the server took
        // the change.
        main = logInAndOpenMain(name, "second2");
        assertEquals(name, AccountManager.getInstance().getLoginAccount().getUserName());
        space = open(main, menuHeader(main).findViewById(R.id.usericon));
        screen = open(space, space.findViewById(R.id.ll_password));
        // Passing the old-password check here shows the app now holds the second password as the
        // current one.
        save(screen, "second2", "third3", "third3");
        waitUntil(screen::isFinishing);
        assertEquals("修改密码成功!", ShadowToast.getTextOfLatestToast());
        logInAndOpenMain(name, "third3");
    }

    private static String save(EditMySpacePasswordActivity screen, String old, String new1, String new2) {
        // Resetting first means a call that shows no toast returns null rather than an earlier
        // call's text.
        ShadowToast.reset();
        ((EditText) screen.findViewById(R.id.edit_oldPassword)).setText(old);
        ((EditText) screen.findViewById(R.id.edit_newPassword)).setText(new1);
        ((EditText) screen.findViewById(R.id.edit_newPassword2)).setText(new2);
        screen.findViewById(R.id.right_text).performClick();
        return ShadowToast.getTextOfLatestToast();
    }
}
