package mm.purchasesdk.e;

/**
 * Stand-in for the MM purchase SDK's stored state (what the SDK had saved about its licence and
 * orders). Nothing is saved in this stand-in: the state is readable (checkState gives 0) and its
 * value is 0, the empty state with nothing bought.
 */
public final class SdkState {

    /** The stored state. */
    public static final class Info {
        public int value;
    }

    private static SdkState instance;

    public final Info info = new Info();

    private SdkState() {
    }

    public static synchronized SdkState getInstance() {
        if (instance == null) {
            instance = new SdkState();
        }
        return instance;
    }

    /**
     * @return 0: the (empty) state could be read
     */
    public static int checkState() {
        getInstance();
        return 0;
    }
}
