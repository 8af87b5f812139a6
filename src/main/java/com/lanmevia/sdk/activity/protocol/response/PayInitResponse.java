package com.lanmevia.sdk.activity.protocol.response;

/**
 * The pay-init reply: the payment token, DES-encrypted.
 */
public class PayInitResponse extends Response {

    public String encryptedToken;
}
