package com.lanmevia.sdk.activity.callback;

import com.lanmevia.sdk.activity.protocol.response.Response;

/**
 * Receives the FastPay server's reply to a request; null when no reply came (network failure).
 */
public interface ResponseCallback {

    void onResponse(Response response);
}
