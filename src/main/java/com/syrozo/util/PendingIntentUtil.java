package com.syrozo.util;

/**
 * Types for what a notification does when tapped.
 */
public class PendingIntentUtil {

    /**
     * The action of tapping a notification (NotificationCenter.notifyReceiveMessage).
     */
    public interface NotificationRunnable extends Runnable {
    }
}
