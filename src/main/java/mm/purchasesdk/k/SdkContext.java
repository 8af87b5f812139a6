package mm.purchasesdk.k;

import android.content.Context;

/**
 * State the SDK's classes share: the context they work in, the stored SDK state and the last
 * order's fields.
 */
public final class SdkContext {

    /** The what value of a query-order reply (init replies 0, auth 2, balance 3, auth only 4). */
    public static final int QUERY_ID = 1;

    /** Screen density of the current context; below 1 the dialogs use their small sizes. */
    public static float screenScale = 1.0f;

    private static Context context;

    private static int stateValue;

    private static boolean stateStored;

    private static String orderId;

    private static String leftDay;

    private static String orderType;

    private SdkContext() {
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context ctx) {
        context = ctx;
        if (ctx != null) {
            screenScale = ctx.getResources().getDisplayMetrics().density;
        }
    }

    /**
     * Until an init has stored the SDK state, init has to check the caller's request; afterwards
     * the default init is enough.
     */
    public static boolean needsRequestCheck() {
        return !stateStored;
    }

    public static void setStateValue(int value) {
        stateValue = value;
        stateStored = true;
    }

    public static void setOrderId(String id) {
        orderId = id;
    }

    public static void setLeftDay(String day) {
        leftDay = day;
    }

    public static void setOrderType(String type) {
        orderType = type;
    }
}
