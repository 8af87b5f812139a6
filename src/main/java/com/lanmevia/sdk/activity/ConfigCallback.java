/*
 * Handles the reply to a configuration request. On success it records the config version, copies
 * every returned key/value pair into the shared FastPay settings map and then starts the payment
 * with the saved parameters. Every other outcome ends in a user message: either the server's own
 * text or a localized fallback loaded through ResLoader.
 */
package com.lanmevia.sdk.activity;

import android.text.TextUtils;

import com.lanmevia.sdk.activity.callback.ResponseCallback;
import com.lanmevia.sdk.activity.protocol.response.ConfigResponse;
import com.lanmevia.sdk.activity.protocol.response.Response;
import com.lanmevia.sdk.activity.res2jar.ResLoader;

import java.util.Map;

final class ConfigCallback implements ResponseCallback {
    final FastPay fastPay;

    ConfigCallback(FastPay pay) {
        this.fastPay = pay;
    }

    @Override
    public final void onResponse(Response response) {
        // A null response is treated as a network failure. ResLoader is initialised with the
        // static context before each string lookup in this method.
        if (response == null) {
            ResLoader.init(FastPay.context);
            FastPay.showMessage(ResLoader.getString("fastpay_network_fail", new Object[0]));
            return;
        }
        if (response.getResultCode() == 0) {
            final ConfigResponse configResponse = (ConfigResponse) response;
            // The version is stored before the items are checked, so it is recorded even when the
            // reply then fails for having no items.
            fastPay.settings.put("cfgversion", fastPay.configVersion);
            // The reply must report a positive item count and also carry a non-empty map; either
            // check failing shows the same fastpay_pay_bank_num message.
            if (configResponse.itemCount > 0) {
                Map<String, String> configMap = configResponse.getItems();
                if (configMap == null || configMap.size() <= 0) {
                    ResLoader.init(FastPay.context);
                    FastPay.showMessage(ResLoader.getString("fastpay_pay_bank_num", new Object[0]));
                    return;
                }
                // Server keys overwrite any existing settings with the same name, including
                // cfgversion if the server sends one.
                for (Map.Entry<String, String> entry : configMap.entrySet()) {
                    fastPay.settings.put(entry.getKey(), entry.getValue());
                }
                fastPay.startPayment(fastPay.payParams);
                return;
            }
            ResLoader.init(FastPay.context);
            FastPay.showMessage(ResLoader.getString("fastpay_pay_bank_num", new Object[0]));
            return;
        }
        // For a non-zero result code, the server message is shown when present; an empty or null
        // message falls back to the network-failure text.
        if (TextUtils.isEmpty(response.message)) {
            ResLoader.init(FastPay.context);
            FastPay.showMessage(ResLoader.getString("fastpay_network_fail", new Object[0]));
            return;
        }
        FastPay.showMessage(response.message);
    }
}
