package com.syrozo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.syrozo.AppTest;
import com.syrozo.util.ImageLoadUtil;
import com.tianyue.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * J48: the image viewer, opened with a picture (as a chat row or NiKanLeMe's cover opens it), and
 * saving the picture from it.
 */
public class ShowImagesActivityTest extends AppTest {

    private static final String PICTURE = "http://file.upload-host.example/img/hot1.png";

    // J48: with storage mounted the shown picture is saved under tianyue/image.
    @Test
    public void savesThePictureToStorage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShowImagesActivity viewer = openViewerAndAskToSave();

        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("图片保存到了 "));
        File saved = new File(toast.substring("图片保存到了 ".length()));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "tianyue/image"), saved.getParentFile());
        assertEquals(ImageLoadUtil.getDefault().findDiscCachedBitmapsForImageUri(PICTURE).length(), saved.length());
    }

    // J48 check: without an SD card the save fails with a toast.
    @Test
    public void noSdCardToastsTheFailure() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        openViewerAndAskToSave();

        assertEquals("图片保存失败", ShadowToast.getTextOfLatestToast());
    }

    private static ShowImagesActivity openViewerAndAskToSave() throws Exception {
        // The caller has shown the picture first, as a chat row does (it keeps http pictures on disk).
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ImageLoadUtil.getDefault().displayImage(PICTURE, new ImageView(caller), true);
        waitUntil(() -> ImageLoadUtil.getDefault().findDiscCachedBitmapsForImageUri(PICTURE) != null);

        ShowImagesActivity.launch(caller, Uri.parse(PICTURE));
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ShowImagesActivity viewer = Robolectric.buildActivity(ShowImagesActivity.class, intent).setup().get();

        ViewPager pager = (ViewPager) viewer.findViewById(R.id.viewPager);
        pager.getChildAt(0).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("保存图片", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        ShadowToast.reset();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return viewer;
    }
}
