/*
 * Dialog button listener that, on retry, sends the same payment-info request that PayInitCallback
 * sends when no card is bound, using the owner's FastPay settings.
 */
package com.lanmevia.sdk.activity;

import com.lanmevia.sdk.activity.dialog.ButtonListener;

final class PayRetryCallback extends ButtonListener {
    final PayInitCallback owner;

    PayRetryCallback(PayInitCallback callback) {
        this.owner = callback;
    }

    @Override // com.lanmevia.sdk.activity.dialog.ButtonListener
    public final void onRetry() {
        new PayInfoRequest(FastPay.context, owner.fastPay.settings).send();
    }
}
