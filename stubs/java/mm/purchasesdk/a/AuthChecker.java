package mm.purchasesdk.a;

import mm.purchasesdk.b.AuthManager;

/**
 * Stand-in for the MM purchase SDK's authorisation check. The authorisation service is not
 * rebuilt, so no one is ever authorised: the answer is FALSE (never TRUE), or null when there is
 * no AuthManager to check.
 */
public final class AuthChecker {

    private AuthChecker() {
    }

    public static Boolean checkAuth(AuthManager authManager) {
        if (authManager == null) {
            return null;
        }
        return Boolean.FALSE;
    }
}
