/*
 * Checks the own-space screen's account fields and the whole avatar change for a fresh user.
 * Tapping the avatar opens a list dialog, and its second item starts the album picker. The test
 * answers each activity-for-result by hand: first a written JPEG as the picked photo, then a JPEG
 * written to the crop output. The account icon then points at the crop output. Later the server's
 * avatar becomes an uploaded file's address.
 */
package com.syrozo.ui.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.soundcloud.android.crop.Crop;
import com.syrozo.AccountManager;
import com.tianyue.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class MySpaceActivityTest extends SpaceAppTest {

    // J25: own space shows the account; a new avatar from the album is cropped, uploaded and set with /user/modifyAvatar.
    @Test
    public void showsAccountAndChangesAvatar() throws Exception {
        String name = uniqueName();
        int uid = registerOnServer(name, "pass123", "空间测试").get("uid").getAsInt();
        Activity main = logInAndOpenMain(name, "pass123");
        MySpaceActivity space = open(main, menuHeader(main).findViewById(R.id.usericon));

        assertEquals(name, ((TextView) space.findViewById(R.id.username)).getText().toString());
        assertEquals("空间测试", ((TextView) space.findViewById(R.id.nickname)).getText().toString());
        assertEquals("VIP 0", ((TextView) space.findViewById(R.id.account_vip)).getText().toString());

        space.findViewById(R.id.usericon).performClick();
        // Runs pending main-looper work so the dialog fragment has been added before it is looked
        // up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment list = (DialogFragment) space.getSupportFragmentManager().findFragmentByTag("list_dialog");
        ((AlertDialog) list.getDialog()).getListView().performItemClick(null, 1, 1);

        ShadowActivity shadow = shadowOf(space);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        // The picker is started with Crop's pick request code, so its result continues into the
        // crop step.
        assertEquals(Crop.REQUEST_PICK, pick.requestCode);
        File photo = jpeg(new File(space.getCacheDir(), "album.jpg"));
        // The result's data is the file Uri of the JPEG, standing as the picked picture.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // The crop screen writes the square picture to the output it was given.
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_CROP, crop.requestCode);
        // The crop request names its output Uri in the MediaStore output extra; the test writes a
        // JPEG there, since no crop screen runs.
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        jpeg(new File(output.getPath()));
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));

        assertEquals(output.toString(), AccountManager.getInstance().getLoginAccount().getIcon());
        // The upload finishes after the icon is set, so the server value is waited for rather than
        // asserted.
        waitUntil(() -> serverUser(uid).get("avatar").getAsString().startsWith("http://file.upload-host.example/files/"));
    }

    /**
     * Writes a 40 by 40 bitmap of one colour as a JPEG at quality 90 and returns the same file,
     * giving the picker and crop steps a real image to read.
     */
    private static File jpeg(File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
