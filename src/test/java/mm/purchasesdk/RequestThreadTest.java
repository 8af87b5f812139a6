package mm.purchasesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import mm.purchasesdk.k.SdkContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J50: the MM purchase SDK runs a purchase request on its RequestThread (RequestHandler picks the
 * step by the message); the billing stand-ins refuse, and each reply carries the refusal's code.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestThreadTest {

    private final ReplyQueue replies = new ReplyQueue();

    private RequestThread thread;

    private Handler requests;

    @Before
    public void startRequestThread() {
        SdkContext.setContext(Robolectric.buildActivity(Activity.class).setup().get());
        thread = new RequestThread("purchase");
        thread.start();
        thread.setReplyHandler(replies.handler);
        requests = thread.getRequestHandler();
    }

    @After
    public void stopThreads() {
        SdkContext.setContext(null);
        thread.quit();
        replies.quit();
    }

    // J50: init, authorisation, order query, order result, fee query and the auth-only check.
    @Test
    public void purchaseStepsReplyWithTheRefusals() throws Exception {
        PurchaseRequest request = new PurchaseRequest();

        send(0, 0, request, null);
        assertReply(0, 111, request); // no billing service to initialise with

        send(2, 0, request, null);
        assertReply(2, 240, request); // not authorised

        send(1, 0, request, null);
        assertReply(SdkContext.QUERY_ID, 106, request); // nothing ordered
        send(2, 2, request, null);
        assertReply(SdkContext.QUERY_ID, 106, request);

        Bundle order = new Bundle();
        order.putString("OrderId", "1");
        send(2, 7, request, order);
        Message result = assertReply(2, 105, request); // order not verified
        assertTrue(result.getData().isEmpty());
        assertTrue(RequestThread.isBusy());

        send(3, 0, request, null);
        assertReply(3, 107, request); // no balance
        assertFalse(RequestThread.isBusy());

        send(4, 0, request, null);
        Message authOnly = replies.next();
        assertEquals(4, authOnly.what);
        assertEquals(240, authOnly.arg1);
        assertNull(authOnly.obj);
    }

    // J50 check: without a context the init stops at the environment check.
    @Test
    public void initWithoutContextFailsTheEnvironmentCheck() throws Exception {
        SdkContext.setContext(null);
        PurchaseRequest request = new PurchaseRequest();

        send(0, 0, request, null);
        assertReply(0, 110, request);
    }

    private void send(int what, int step, PurchaseRequest request, Bundle data) {
        Message msg = requests.obtainMessage(what, request);
        msg.arg1 = step;
        if (data != null) {
            msg.setData(data);
        }
        msg.sendToTarget();
    }

    private Message assertReply(int what, int code, PurchaseRequest request) throws Exception {
        Message reply = replies.next();
        assertEquals(what, reply.what);
        assertEquals(code, reply.arg1);
        assertSame(request, reply.obj);
        return reply;
    }
}
