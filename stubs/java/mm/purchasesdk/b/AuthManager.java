package mm.purchasesdk.b;

/**
 * Stand-in for the MM purchase SDK's holder of authorisation state. The authorisation service
 * is not rebuilt, so it holds no licence; AuthChecker and OrderManager refuse whatever it holds.
 */
public class AuthManager {

    public AuthManager() {
    }
}
