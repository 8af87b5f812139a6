package mm.purchasesdk.h;

import mm.purchasesdk.PurchaseCode;

/**
 * Stand-in for the MM purchase SDK's "already ordered?" query. The billing service is not rebuilt,
 * so nothing has ever been ordered: the answer is NOT_ORDERED (never 0), left as the status too.
 */
public final class OrderQuery {

    /** Returned, and stored as the status, for every query. */
    public static final int NOT_ORDERED = 106;

    private OrderQuery() {
    }

    public static int query() {
        PurchaseCode.setStatusCode(NOT_ORDERED);
        return NOT_ORDERED;
    }
}
