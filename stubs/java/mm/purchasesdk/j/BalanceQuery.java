package mm.purchasesdk.j;

/**
 * Stand-in for the MM purchase SDK's balance / fee query. The billing service is not rebuilt, so
 * the query always fails with NO_BALANCE.
 */
public class BalanceQuery {

    /** Returned for every query: no balance could be obtained. */
    public static final int NO_BALANCE = 107;

    public BalanceQuery() {
    }

    public int query() {
        return NO_BALANCE;
    }
}
