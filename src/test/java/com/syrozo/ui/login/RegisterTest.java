/*
 * Registers a new user through RegisterStartActivity and RegisterActivity, then logs in again and
 * checks the stored account. recordRequests comes first so the later sent check can see the avatar
 * request. The picker and crop screens are never run: their intents are answered with
 * receiveResult. A real JPEG is written at each step so the activity has a file to read. The
 * clock-based user name keeps repeated runs from colliding.
 */
package com.syrozo.ui.login;

import static com.syrozo.AccountSteps.dialog;
import static com.syrozo.AccountSteps.recordRequests;
import static com.syrozo.AccountSteps.sent;
import static com.syrozo.AccountSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.soundcloud.android.crop.Crop;
import com.syrozo.Account;
import com.syrozo.AccountManager;
import com.syrozo.AppTest;
import com.syrozo.ui.MainActivity;
import com.syrozo.util.StringUtil;
import com.tianyue.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends AppTest {

    // J05: RegisterStartActivity -> RegisterActivity; checks a short user name and a one-character nickname; registers with
    // an album avatar (upload + /user/modifyAvatar); the new user can then log in and has that avatar
    @Test
    public void registerWithAvatarThenLogIn() throws Exception {
        recordRequests();
        RegisterStartActivity start = Robolectric.buildActivity(RegisterStartActivity.class).setup().get();
        start.findViewById(R.id.register).performClick();
        // started returns the intent that RegisterStartActivity launched, which is then built into
        // a real activity.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, started(RegisterActivity.class))
                .setup().get();
        EditText name = (EditText) register.findViewById(R.id.username);
        EditText nickname = (EditText) register.findViewById(R.id.nickname);
        EditText password = (EditText) register.findViewById(R.id.password);

        // The five-character name is rejected with the user-name toast before the nickname is
        // looked at.
        name.setText("short");
        register.findViewById(R.id.register).performClick();
        assertEquals(StringUtil.TOAST_INPUT_USERNAME, ShadowToast.getTextOfLatestToast());
        // Taking the clock modulo 100000000 keeps the name at most ten characters; for example,
        // 1700000012345 ms gives rg12345.
        String userName = "rg" + (System.currentTimeMillis() % 100000000L);
        name.setText(userName);
        // With a valid name, the one-character nickname is rejected with the nickname toast.
        nickname.setText("新");
        register.findViewById(R.id.register).performClick();
        assertEquals(StringUtil.TOAST_INPUT_NICKNAME, ShadowToast.getTextOfLatestToast());

        // avatar: 相册 -> picker -> square crop (the picker and the crop screen answer as they would)
        register.findViewById(R.id.usericon_set).performClick();
        // Index 1 of the chooser dialog's list starts the album picker, whose request code is
        // checked next.
        shadowOf(dialog()).clickOnItem(1);
        IntentForResult pick = shadowOf(register).getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_PICK, pick.requestCode);
        File picked = writeJpeg(new File(register.getCacheDir(), "picked.jpg"));
        // As a gallery would, the picker's reply carries the picked file's Uri as its data, and
        // the activity answers by starting the crop request.
        shadowOf(register).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        IntentForResult crop = shadowOf(register).getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_CROP, crop.requestCode);
        // The activity chooses the crop output location and passes it in EXTRA_OUTPUT. The test
        // writes the cropped image there and returns the same Uri.
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeJpeg(new File(output.getPath()));
        shadowOf(register).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));

        nickname.setText("新人小萌");
        // Registered as Pass123 but logged in below with pass123.
        password.setText("Pass123");
        register.findViewById(R.id.register).performClick();
        Intent main = started(MainActivity.class);
        assertTrue(main.getBooleanExtra("isLogin", false));
        assertEquals(StringUtil.REGIST_SUCCESS, ShadowToast.getTextOfLatestToast());
        assertTrue(register.isFinishing());
        int uid = AccountManager.getInstance().getLoginAccount().getUid();
        // The avatar change is sent after MainActivity has started, so it is polled for, matching
        // the uid as a quoted string inside the JSON body.
        waitUntil(() -> sent("/user/modifyAvatar", "\"uid\":\"" + uid + "\""));

        // Clearing the login account first means the account read after the next login is the one
        // that login set.
        AccountManager.getInstance().clearLoginAccount();
        logInThroughLoginActivity(userName, "pass123");
        Account account = AccountManager.getInstance().getLoginAccount();
        assertEquals(uid, account.getUid());
        assertEquals("新人小萌", account.getNickname());
        // The icon must be an http URL other than the default avatar, which shows the uploaded
        // picture was stored. The message argument prints the actual icon on failure.
        assertTrue(account.getIcon(), account.getIcon().startsWith("http://"));
        assertNotEquals("http://file.upload-host.example/img/avatar_default.png", account.getIcon());
    }

    private static File writeJpeg(File file) throws Exception {
        file.getParentFile().mkdirs();
        // Writes a 64×64 image in one colour as a JPEG at quality 90, giving a small valid file
        // that the register and crop code can decode. Try-with-resources closes the stream even if
        // compress fails.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3399ff);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
