package com.iapppay.mpay.ifmgr;

/**
 * Stand-in for the iapppay billing SDK's result callback. The screens read 1001 as paid and 1003
 * as cancelled; the stand-in SDKApi only ever answers 1002 (failed).
 */
public interface IPayResultCallback {

    void onPayResult(int resultCode, String signValue, String resultInfo);
}
