/*
 * Runs purchase steps on its own looper thread and reports each outcome to the reply handler as a
 * Message, with the request in obj and a status code in arg1. RequestHandler is created on this
 * thread's looper by init and routes incoming message codes to initTask, queryOrder, queryBalance,
 * checkAuthOnly, the auth step or handleOrderResult. setReplyHandler must be called before any
 * request runs. The thread must also be started, so that getLooper has a looper to hand to
 * RequestHandler. The AuthManager and busy flag are static, so every instance shares them.
 */
package mm.purchasesdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import mm.purchasesdk.a.AuthChecker;
import mm.purchasesdk.b.AuthManager;
import mm.purchasesdk.b.OrderManager;
import mm.purchasesdk.c.PurchaseChecker;
import mm.purchasesdk.e.SdkState;
import mm.purchasesdk.h.OrderQuery;
import mm.purchasesdk.j.BalanceQuery;
import mm.purchasesdk.k.Logger;
import mm.purchasesdk.k.SdkContext;

/**
 * This thread handles asynchronous requests on its own looper.
 */
public class RequestThread extends HandlerThread {

	Handler requestHandler;
	Handler replyHandler;
	/**
	 * Created lazily by the first auth check and reused afterwards. handleOrderResult passes
	 * whatever is stored here, which stays null until an auth check has run.
	 */
	private static AuthManager authManager;
	/**
	 * RequestHandler clears this on every message and sets it only while an order result is being
	 * handled.
	 */
	static boolean busy;

	/**
	 * All three outcomes post code 2 with the current status code; a false result first overwrites
	 * that code with 240. The returned 104 is fixed and does not reflect the auth outcome.
	 */
	private int sendAuthResult(PurchaseRequest request) {
		if (authManager == null) {
			authManager = new AuthManager();
		}
		Boolean authRet = AuthChecker.checkAuth(authManager);
		if (authRet == null) {
			Logger.error("TaskThread", "AuthManager checkAuth ret = null." + "code="+PurchaseCode.getStatusCode());
			Message msg = replyHandler.obtainMessage();
			msg.what = 2;
			msg.arg1 = PurchaseCode.getStatusCode();
			msg.obj = request;
			msg.sendToTarget();
		} else {
			if (authRet) {
				Logger.info("TaskThread", "AuthManager checkAuth ret = "
					+ PurchaseCode.getStatusCode());
				Message msg = replyHandler.obtainMessage();
				msg.what = 2;
				msg.arg1 = PurchaseCode.getStatusCode();
				msg.obj = request;
				msg.sendToTarget();
			}else{
				PurchaseCode.setStatusCode(240);
				Message msg = replyHandler.obtainMessage();
				msg.what = 2;
				msg.arg1 = PurchaseCode.getStatusCode();
				msg.obj = request;
				msg.sendToTarget();
			}
		}
		
		return 104;
	}

	public static AuthManager getAuthManager() {
		return authManager;
	}

	/**
	 * Stops at the first nonzero check and sends that code. The checks run in order: environment
	 * check, then SDK state, then one of the two PurchaseChecker inits. The state value is saved
	 * to SdkContext only after an init has run.
	 */
	final void initTask(PurchaseRequest request) {
		Logger.info("TaskThread", "init() called");
		int ret = EnvChecker.check(SdkContext.getContext());
		if (ret != 0) {
			sendInitResult(request, ret);
		} else {
			ret = SdkState.checkState();
			if (ret == 0) {
				if (SdkContext.needsRequestCheck()) {
					ret = PurchaseChecker.initWithRequest(request);
					SdkContext.setStateValue(SdkState.getInstance().info.value);
					sendInitResult(request, ret);
				} else {
					ret = PurchaseChecker.initDefault();
					SdkContext.setStateValue(SdkState.getInstance().info.value);
					sendInitResult(request, ret);
				}
			} else {
				sendInitResult(request, ret);
			}
		}
	}

	final void handleOrderResult(PurchaseRequest request, Bundle result) {
		int ret = OrderManager.checkOrder(authManager, result);
		PurchaseCode.setStatusCode(ret);
		// An order check result of 104 is reported to the caller as 102. The result bundle is
		// attached so its order fields reach the reply handler.
		if (ret == 104) {
			PurchaseCode.setStatusCode(102);
			String oid = result.getString("OrderId");
			String leftday = result.getString("LeftDay");
			String otype = result.getString("OrderType");
			SdkContext.setOrderId(oid);
			SdkContext.setLeftDay(leftday);
			SdkContext.setOrderType(otype);
			Message msg = replyHandler.obtainMessage();
			msg.what = 2;
			msg.arg1 = 102;
			msg.obj = request;
			msg.setData(result);
			msg.sendToTarget();
		} else {
			Logger.error("TaskThread", " order fail =" + ret);
			Message msg = replyHandler.obtainMessage();
			msg.what = 2;
			msg.arg1 = PurchaseCode.getStatusCode();
			msg.obj = request;
			msg.sendToTarget();
		}
	}

	public static boolean isBusy() {
		return busy;
	}

	final void queryOrder(PurchaseRequest request) {
		int ret = OrderQuery.query();
		Logger.info("TaskThread", "query code=" + ret);
		// A nonzero query code is replaced by whatever status code the query left in PurchaseCode.
		if (ret != 0) {
			ret = PurchaseCode.getStatusCode();
			sendQueryResult(request, ret);
		} else {
			PurchaseCode.setStatusCode(101);
			sendQueryResult(request, 101);
		}
	}

	private void sendInitResult(PurchaseRequest request, int ret) {
		Message msg = replyHandler.obtainMessage();
		msg.what = 0;
		msg.arg1 = ret;
		msg.obj = request;
		msg.sendToTarget();
	}

	private void authenticate(PurchaseRequest request) {
		sendAuthResult(request);
	}

	private void sendQueryResult(PurchaseRequest request, int ret) {
		Message msg = replyHandler.obtainMessage();
		msg.what = SdkContext.QUERY_ID;
		msg.arg1 = ret;
		msg.obj = request;
		msg.sendToTarget();
	}

	/**
	 * Lets the request handler run the private auth step of the given thread.
	 */
	static void dispatchAuthResult(RequestThread thread, PurchaseRequest request) {
		thread.sendAuthResult(request);
	}

	public RequestThread(String name) {
		super(name);
	}

	final void queryBalance(PurchaseRequest request) {
		BalanceQuery query = new BalanceQuery();
		int ret = query.query();
		PurchaseCode.setStatusCode(ret);
		Message msg = replyHandler.obtainMessage();
		msg.what = 3;
		msg.arg1 = ret;
		msg.obj = request;
		msg.sendToTarget();
	}

	final void checkAuthOnly(PurchaseRequest request) {
		if (authManager == null) {
			authManager = new AuthManager();
		}
		Boolean auth = AuthChecker.checkAuth(authManager);
		// A null auth result leaves the status code untouched. Unlike the other replies, this one
		// carries no request in obj.
		if (auth != null) {
			if (!auth) {
				PurchaseCode.setStatusCode(240);
			}
		} 
		Message msg = replyHandler.obtainMessage();
		msg.what = 4;
		msg.arg1 = PurchaseCode.getStatusCode();
		msg.sendToTarget();
	}

	public Handler getRequestHandler() {
		// init runs lazily here, so the handler is bound to this thread's looper only on first
		// use.
		if (requestHandler == null) {
			init();
		}
		return requestHandler;
	}

	public void setReplyHandler(Handler replyHandler) {
		this.replyHandler = replyHandler;
	}

	public void init() {
		requestHandler = new RequestHandler(this, getLooper());
	}

}
