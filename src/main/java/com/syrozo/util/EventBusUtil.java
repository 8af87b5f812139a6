package com.syrozo.util;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app's two Otto buses. Events are posted from the socket, queue and OkHttp threads, and the
 * subscribers move to the UI thread themselves, so neither bus is tied to the main thread.
 */
public class EventBusUtil {

    private static EventBusUtil sInstance;

    private final Bus mCommonEventBus = new Bus(ThreadEnforcer.ANY, "common");

    private final Bus mMessageEventBus = new Bus(ThreadEnforcer.ANY, "message");

    private EventBusUtil() {
    }

    public static synchronized EventBusUtil getInstance() {
        if (sInstance == null) {
            sInstance = new EventBusUtil();
        }
        return sInstance;
    }

    public Bus getCommonEventBus() {
        return mCommonEventBus;
    }

    public Bus getMessageEventBus() {
        return mMessageEventBus;
    }
}
