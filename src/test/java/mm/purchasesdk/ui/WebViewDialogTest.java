package mm.purchasesdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Message;

import mm.purchasesdk.PurchaseRequest;
import mm.purchasesdk.ReplyQueue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J51: the SDK's web page dialog and its title bar buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewDialogTest {

    private final ReplyQueue replies = new ReplyQueue();

    @After
    public void stopReplies() {
        replies.quit();
    }

    // J51: the dialog loads its (encoded) address; refresh keeps it open, back on the first page
    // closes it and reports the cancel (code 222).
    @Test
    public void loadsThePageAndBackClosesIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PurchaseRequest request = new PurchaseRequest();
        WebViewDialog dialog = new WebViewDialog(activity, request, replies.handler, null,
                "http%3A%2F%2Fpay.app.example%2Forder%3Fid%3D1", 0, null);
        dialog.show();
        assertEquals("http://pay.app.example/order?id=1", shadowOf(dialog.webView).getLastLoadedUrl());

        dialog.findViewById(2).performClick();
        assertTrue(dialog.isShowing());
        assertTrue(replies.isEmpty());

        dialog.findViewById(1).performClick();
        assertFalse(dialog.isShowing());
        Message cancel = replies.next();
        assertEquals(5, cancel.what);
        assertSame(request, cancel.obj);
        assertEquals(222, request.getResultCode());
    }
}
