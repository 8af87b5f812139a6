package com.lanmevia.sdk.activity.protocol.response;

/**
 * A reply of the FastPay server: a result code (0 OK) and a message for the user.
 */
public class Response {

    /** The result code; getResultCode gives the same value. */
    public int code;

    public String message;

    public int getResultCode() {
        return code;
    }
}
