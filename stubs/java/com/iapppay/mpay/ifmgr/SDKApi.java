package com.iapppay.mpay.ifmgr;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the iapppay billing SDK. Billing is not rebuilt: init and pre-fetch do nothing,
 * and every payment answers unpaid, onPayResult(PAY_FAILED = 1002, null, message) on the main
 * thread. It never answers 1001 (paid).
 */
public class SDKApi {

    /** The failure code given to every payment (the screens treat anything but 1001/1003 as failed). */
    private static final int PAY_FAILED = 1002;

    private SDKApi() {
    }

    public static void init(Activity activity, int screenType, String appId) {
        // No billing service to initialise.
    }

    public static void preGettingData(Activity activity, String appId) {
        // No billing service to fetch from.
    }

    public static void startPay(Activity activity, String signedParams, final IPayResultCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onPayResult(PAY_FAILED, null, "billing is not available");
            }
        });
    }
}
