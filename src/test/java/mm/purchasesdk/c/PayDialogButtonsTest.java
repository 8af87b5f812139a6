/*
 * Checks the pay dialog's buttons: with no payment channel ready, pay and alternative pay leave
 * the dialog open and send nothing, and cancel closes it and sends a single reply to the
 * ReplyQueue handler with code 222.
 */
package mm.purchasesdk.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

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
 * J51: the pay dialog's buttons (ButtonClickListener).
 */
@RunWith(RobolectricTestRunner.class)
public class PayDialogButtonsTest {

    private final ReplyQueue replies = new ReplyQueue();

    @After
    public void stopReplies() {
        // Stops the reply thread that the ReplyQueue started in its constructor, so it does not
        // outlive the test.
        replies.quit();
    }

    // J51: no payment channel is ready, so pay and alternative pay do nothing; cancel closes the
    // dialog and hands the request back with code 222.
    @Test
    public void payDoesNothingAndCancelReportsTheCancel() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PurchaseRequest request = new PurchaseRequest();
        PayDialog dialog = new PayDialog(activity, request, replies.handler);
        dialog.show();

        // Views 3 and 4 are the two pay buttons and view 5 is the cancel button, looked up by the
        // numeric ids the dialog gives them.
        dialog.findViewById(3).performClick();
        dialog.findViewById(4).performClick();
        assertTrue(dialog.isShowing());

        dialog.findViewById(5).performClick();
        assertFalse(dialog.isShowing());
        Message cancel = replies.next();
        assertEquals(5, cancel.what);
        assertSame(request, cancel.obj);
        assertEquals(222, request.getResultCode());
        assertEquals(0, PayState.status);
        // The two pay clicks queued no reply, so the cancel is the only one.
        assertTrue(replies.isEmpty());
    }
}
