package mm.purchasesdk;

import static org.junit.Assert.assertNotNull;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The handler an SDK caller hands the MM purchase SDK for its replies: it runs on a thread of its own
 * and keeps a copy of every reply, in order.
 */
public final class ReplyQueue {

    private final BlockingQueue<Message> replies = new LinkedBlockingQueue<Message>();

    private final HandlerThread thread = new HandlerThread("replies");

    public final Handler handler;

    public ReplyQueue() {
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(Message.obtain(msg));
            }
        };
    }

    /** The next reply, waiting up to five seconds for it. */
    public Message next() throws InterruptedException {
        Message reply = replies.poll(5, TimeUnit.SECONDS);
        assertNotNull("no reply", reply);
        return reply;
    }

    public boolean isEmpty() {
        return replies.isEmpty();
    }

    public void quit() {
        thread.quit();
    }
}
