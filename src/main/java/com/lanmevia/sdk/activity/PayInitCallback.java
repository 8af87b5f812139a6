/*
 * Handles the reply to payment initialisation. Code 0 caches the response and decrypts the session
 * token with the shared DES key. It then either pays at once with the already bound card or
 * requests payment info. Code 223 caches the response and shows a dialog whose button re-sends
 * that payment-info request through PayRetryCallback. Other codes show the server message or a
 * fallback.
 */
package com.lanmevia.sdk.activity;

import android.text.TextUtils;

import com.lanmevia.sdk.activity.callback.ResponseCallback;
import com.lanmevia.sdk.activity.dialog.AlertBuilder;
import com.lanmevia.sdk.activity.protocol.response.PayInitResponse;
import com.lanmevia.sdk.activity.protocol.response.Response;
import com.lanmevia.sdk.activity.res2jar.ResLoader;
import com.lanmevia.sdk.activity.utils.DesProxy;

final class PayInitCallback implements ResponseCallback {
    final FastPay fastPay;

    PayInitCallback(FastPay pay) {
        this.fastPay = pay;
    }

    @Override
    public final void onResponse(Response response) {
        if (response == null) {
            ResLoader.init(FastPay.context);
            FastPay.showMessage(ResLoader.getString("fastpay_network_fail", new Object[0]));
            return;
        }
        if (response.code == 0) {
            FastPay.responseCache.put(response);
            // The cast relies on a code-0 reply being a PayInitResponse. The decrypted token is
            // stored in static FastPay state before either branch below continues.
            FastPay.token = DesProxy.decrypt(((PayInitResponse) response).encryptedToken, FastPay.desKey);
            // A non-empty bindCardId means a card is already chosen, so the flow skips fetching
            // payment info and goes straight to initPay then pay.
            if (!TextUtils.isEmpty(fastPay.bindCardId)) {
                FastPay.initPay();
                FastPay.pay(null);
                return;
            } else {
                new PayInfoRequest(FastPay.context, this.fastPay.settings).send();
                return;
            }
        }
        if (response.code == 223) {
            FastPay.responseCache.put(response);
            // The dialog text is the server's message; the button label comes from a localized
            // resource.
            AlertBuilder dialog = new AlertBuilder(FastPay.context).setMessage(response.message).create();
            ResLoader.init(FastPay.context);
            dialog.setPositiveButton(ResLoader.getString("fastpay_pay_new_bind", new Object[0]), new PayRetryCallback(this)).show();
            return;
        }
        if (TextUtils.isEmpty(response.message)) {
            ResLoader.init(FastPay.context);
            FastPay.showMessage(ResLoader.getString("fastpay_network_fail", new Object[0]));
            return;
        }
        FastPay.showMessage(response.message);
    }
}
