package com.syrozo;

/**
 * Hook for the SecureRandom fixes Google published for Android 4.1 to 4.3 (API 16 to 18), where
 * the OpenSSL PRNG was not seeded properly. Android 4.4 fixed this in the platform, and this app is
 * built against and run on SDK 35, so there is nothing left to patch and apply() does nothing.
 */
public final class PRNGFixes {

    private PRNGFixes() {
    }

    public static void apply() {
    }
}
