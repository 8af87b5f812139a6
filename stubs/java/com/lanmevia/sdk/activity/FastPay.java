package com.lanmevia.sdk.activity;

import android.content.Context;
import android.widget.Toast;

import com.lanmevia.sdk.activity.protocol.response.Response;
import com.lanmevia.sdk.activity.res2jar.ResLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the lanmevia FastPay (bank-card one-key pay) billing SDK's front class. The FastPay
 * server, the SDK's DES key and the bank-card payment are not rebuilt: this class holds no key and
 * no token, its requests get no reply (the SDK's callbacks are handed null, "network failure"),
 * and it never pays. The SDK's own callbacks (ConfigCallback, PayInitCallback, PayRetryCallback)
 * run as written.
 */
public class FastPay {

    /** The context the SDK shows its messages and dialogs in. */
    static Context context;

    /** The last reply kept by the SDK's callbacks. */
    static final ResponseCache responseCache = new ResponseCache();

    /** The decrypted payment token; never obtained here. */
    static String token;

    /** The DES key for the token; not held by this stand-in. */
    static String desKey;

    /** Settings sent with the card-info request; filled from the config reply. */
    final Map<String, String> settings = new HashMap<String, String>();

    /** The config version this SDK asks for; none known. */
    String configVersion;

    /** The parameters of the payment being made. */
    Map<String, String> payParams;

    /** The id of a bound bank card; none is bound here. */
    String bindCardId;

    public FastPay(Context context) {
        FastPay.context = context;
    }

    /**
     * Starts a payment: first the config request, once config has been stored the pay-init
     * request. There is no FastPay server, so neither is answered: the callback gets null.
     */
    public void startPayment(Map<String, String> params) {
        payParams = params;
        if (!settings.containsKey("cfgversion")) {
            new ConfigCallback(this).onResponse(null);
        } else {
            new PayInitCallback(this).onResponse(null);
        }
    }

    static void showMessage(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** No bank-card payment is rebuilt: there is nothing to set up. */
    static void initPay() {
    }

    /** No bank-card payment is rebuilt: the payment fails as if the server did not answer. */
    static void pay(Map<String, String> params) {
        ResLoader.init(context);
        showMessage(ResLoader.getString("fastpay_network_fail"));
    }

    /** Keeps the last reply the SDK's callbacks were handed. */
    static final class ResponseCache {

        private Response last;

        synchronized void put(Response response) {
            last = response;
        }

        synchronized Response get() {
            return last;
        }
    }
}
