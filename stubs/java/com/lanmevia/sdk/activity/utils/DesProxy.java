package com.lanmevia.sdk.activity.utils;

/**
 * Stand-in for the lanmevia FastPay SDK's DES decryption of the payment token. The SDK's key and
 * cipher are not rebuilt and nothing is decrypted: the answer is always null (no token).
 */
public final class DesProxy {

    private DesProxy() {
    }

    public static String decrypt(String data, String key) {
        return null;
    }
}
