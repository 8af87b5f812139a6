package com.syrozo.ui.box;

import android.app.Activity;

import com.iapppay.mpay.ifmgr.IPayResultCallback;
import com.iapppay.mpay.ifmgr.SDKApi;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Watches what a screen hands the iapppay stand-in (the signed order string and its result callback), then lets
 * the stand-in answer as usual. Needs @Config(shadows = PayStandInWatch.class, instrumentedPackages = "com.iapppay").
 */
@Implements(SDKApi.class)
public class PayStandInWatch {

    public static String lastOrder;
    public static IPayResultCallback lastCallback;

    @Implementation
    protected static void startPay(Activity activity, String signedParams, IPayResultCallback callback) {
        lastOrder = signedParams;
        lastCallback = callback;
        Shadow.directlyOn(SDKApi.class, "startPay", ClassParameter.from(Activity.class, activity),
                ClassParameter.from(String.class, signedParams), ClassParameter.from(IPayResultCallback.class, callback));
    }
}
