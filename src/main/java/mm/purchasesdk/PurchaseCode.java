package mm.purchasesdk;

/**
 * The SDK's global status word. Every step stores its outcome here and the replies read it back.
 */
public final class PurchaseCode {

    private static int statusCode;

    private PurchaseCode() {
    }

    public static synchronized int getStatusCode() {
        return statusCode;
    }

    public static synchronized void setStatusCode(int code) {
        statusCode = code;
    }
}
