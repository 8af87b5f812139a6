package com.syrozo.exception;

/**
 * The app's checked exception. It wraps lower-level failures, carries a message, or reports a
 * server reply whose status was not a success.
 */
public class SyroZoException extends Exception {

    private static final long serialVersionUID = 1L;

    public SyroZoException(String detail) {
        super(detail);
    }

    public SyroZoException(Throwable cause) {
        super(cause);
    }

    /**
     * A reply that came back with the given status; getMessage() names it.
     */
    public SyroZoException(int status) {
        super("server status " + status);
    }
}
