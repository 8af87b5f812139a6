package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK's error state carried by an AMapLocation. Error code 0
 * means the fix is good.
 */
public class AMapLocException extends Exception {

    private final int mErrorCode;

    public AMapLocException(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
