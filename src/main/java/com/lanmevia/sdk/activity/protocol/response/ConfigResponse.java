package com.lanmevia.sdk.activity.protocol.response;

import java.util.Map;

/**
 * The config reply: itemCount settings, as key/value pairs.
 */
public class ConfigResponse extends Response {

    public int itemCount;

    public Map<String, String> items;

    public Map<String, String> getItems() {
        return items;
    }
}
