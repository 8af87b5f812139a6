/*
 * Verifies the settings screen, reached from the side menu's gear after signing in. Clearing
 * caches must delete a planted image file and voice file, but only after the confirm dialog's
 * negative button. About must show the version on screen, update must show a checking toast, and
 * star must send a market view intent for this package while settings stays open.
 */
package com.syrozo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.widget.TextView;

import com.syrozo.AppTest;
import com.syrozo.BaseApplication;
import com.tianyue.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J46: the settings screen, opened from the gear in the side menu's header.
 */
public class SettingActivityTest extends AppTest {

    // J46: clearing the caches (after the confirm dialog), about, update check and rating.
    @Test
    public void settingsClearCachesAndReachTheirScreens() throws Exception {
        MainActivity main = MainScreenOpener.signedIn("alice", "alice123");
        main.findViewById(R.id.setting).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        final SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();

        // Each cache directory gets a one-byte file so the clear has something to delete; both
        // files must still exist while the dialog is open.
        final File image = touch(new File(BaseApplication.app.getImageTmpDir(), "cached.png"));
        final File voice = touch(new File(BaseApplication.app.getVoiceRecordTmpDir(), "cached.mp3"));
        settings.findViewById(R.id.clear).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您是否确定清除图片及语音缓存数据？",
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        assertTrue(image.exists() && voice.exists());
        // The negative button is the one that confirms the clear here.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // This is polled rather than checked once, so the deletion may finish after the click
        // returns.
        waitUntil(() -> !image.exists() && !voice.exists());

        settings.findViewById(R.id.about).performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        AboutActivity aboutScreen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        TextView version = (TextView) aboutScreen.findViewById(R.id.version);
        assertEquals("版本 1.0.0", version.getText().toString());
        assertTrue(version.getGlobalVisibleRect(new Rect())); // below the action bar, inside the window

        settings.findViewById(R.id.update).performClick();
        // Only the toast is checked; no result of the update check is awaited.
        assertEquals("正在检查，请稍侯...", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.star).performClick();
        Intent rate = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The market URI is built from the running package name, so it follows whatever
        // application id the build uses.
        assertEquals("market://details?id=" + settings.getPackageName(), rate.getDataString());
        assertFalse(settings.isFinishing());
    }

    /**
     * Creates the file, or truncates an existing one, and writes a single byte; the parent
     * directory must already exist or FileOutputStream throws. The file is returned for use
     * inline.
     */
    private static File touch(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(1);
        }
        return file;
    }
}
