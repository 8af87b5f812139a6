package mm.purchasesdk;

import android.content.Context;

/**
 * Stand-in for the MM purchase SDK's environment check (device and SIM checks of China Mobile's
 * billing). That check is not rebuilt: the only fault this stand-in can see is a missing context.
 * It grants nothing; payment and authorisation are refused further on.
 */
public final class EnvChecker {

    /** Returned when the SDK has no context to work in. */
    public static final int NO_CONTEXT = 110;

    private EnvChecker() {
    }

    /**
     * @return 0 when the SDK has a context, NO_CONTEXT otherwise (also stored as the status)
     */
    public static int check(Context context) {
        if (context == null) {
            PurchaseCode.setStatusCode(NO_CONTEXT);
            return NO_CONTEXT;
        }
        return 0;
    }
}
