package com.lanmevia.sdk.activity;

import android.content.Context;

import com.lanmevia.sdk.activity.res2jar.ResLoader;

import java.util.Map;

/**
 * Stand-in for the lanmevia FastPay SDK's card-info / payment request. The FastPay server is not
 * rebuilt, so the request is never answered: send reports the SDK's network-failure message, and
 * no successful reply ever comes.
 */
public class PayInfoRequest {

    private final Context context;

    private final Map<String, String> settings;

    public PayInfoRequest(Context context, Map<String, String> settings) {
        this.context = context;
        this.settings = settings;
    }

    public void send() {
        ResLoader.init(context);
        FastPay.showMessage(ResLoader.getString("fastpay_network_fail"));
    }
}
