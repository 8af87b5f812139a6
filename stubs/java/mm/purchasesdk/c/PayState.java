package mm.purchasesdk.c;

/**
 * Stand-in for the MM purchase SDK's payment state. The payment channels are not rebuilt, so no
 * payment is ever in progress: the status stays 0 (idle), which is also what cancel resets it to.
 */
public final class PayState {

    /** 0: no payment in progress. */
    public static int status;

    private PayState() {
    }
}
