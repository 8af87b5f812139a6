package mm.purchasesdk.b;

import android.os.Bundle;

/**
 * Stand-in for the MM purchase SDK's order verification. The billing service is not rebuilt, so
 * no order is ever verified: the answer is ORDER_NOT_VERIFIED, never 104 (order OK).
 */
public final class OrderManager {

    /** Returned for every order result: it could not be verified. */
    public static final int ORDER_NOT_VERIFIED = 105;

    private OrderManager() {
    }

    public static int checkOrder(AuthManager authManager, Bundle result) {
        return ORDER_NOT_VERIFIED;
    }
}
