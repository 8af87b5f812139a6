package mm.purchasesdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import mm.purchasesdk.k.Logger;

/**
 * This handler handles requests from a specific thread. It runs in the context
 * of that thread
 */
final class RequestHandler extends Handler {

	/**
	 * The thread whose requests this handler runs.
	 */
	final RequestThread taskThread;

	/**
	 * Create a new handler attaching to a specific thread, and handling request
	 * in the context of the thread
	 * 
	 * @param taskThread
	 *            the thread we're attaching to
	 * @param reqLooper
	 *            message loop to handle requests in. Note that if the looper
	 *            belongs to the constructing thread, any BLOCKING code here
	 *            will still BLOCK THE UI!!! So you probably don't want to do
	 *            that
	 */
	RequestHandler(RequestThread taskThread, Looper reqLooper) {

		super(reqLooper);

		this.taskThread = taskThread;

	}

	@Override
	public final void handleMessage(Message msg) {

		// get the actual request from the message
		PurchaseRequest request = (PurchaseRequest) msg.obj;
		Logger.info("TaskThread", "ReqHandler Handler id:"
				+ Thread.currentThread().getId());
		Logger.info("TaskThread", "ReqHandler Handler name:"
				+ Thread.currentThread().getName());
		
		// Because this is cleared for every message, busy only reflects whether the message now
		// running is an order result.
		RequestThread.busy = false;
		// initiate specific handlers based on the request type
		switch (msg.what) {

		case 0:
			taskThread.initTask(request);
			break;

		// For what=2, arg1 picks the step. 0 runs authentication, 2 queries the order, and any
		// other value treats the message data as an order result.
		case 2:
			int cur = msg.arg1;
			Bundle newb = msg.getData();
			if (cur == 0) {
				RequestThread.dispatchAuthResult(taskThread, request);
			} else if (cur == 2) {
				taskThread.queryOrder(request);
			} else {
				RequestThread.busy = true;
				taskThread.handleOrderResult(request, newb);
			}
			break;

		case 1:
			taskThread.queryOrder(request);
			break;

		case 3:
			taskThread.queryBalance(request);
			break;
		case 4:
			taskThread.checkAuthOnly(request);
			break;
		}

		// Messages with any other what value do nothing here and only reach the base handler.
		super.handleMessage(msg);

	}

}
