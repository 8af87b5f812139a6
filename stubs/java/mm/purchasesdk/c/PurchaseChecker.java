package mm.purchasesdk.c;

import mm.purchasesdk.PurchaseCode;
import mm.purchasesdk.PurchaseRequest;

/**
 * Stand-in for the MM purchase SDK's init exchange with its billing server. That server is not
 * rebuilt, so both init paths fail with NO_BILLING_SERVICE (also stored as the status).
 */
public final class PurchaseChecker {

    /** Returned by both init paths: there is no billing service to initialise with. */
    public static final int NO_BILLING_SERVICE = 111;

    private PurchaseChecker() {
    }

    public static int initWithRequest(PurchaseRequest request) {
        PurchaseCode.setStatusCode(NO_BILLING_SERVICE);
        return NO_BILLING_SERVICE;
    }

    public static int initDefault() {
        PurchaseCode.setStatusCode(NO_BILLING_SERVICE);
        return NO_BILLING_SERVICE;
    }
}
