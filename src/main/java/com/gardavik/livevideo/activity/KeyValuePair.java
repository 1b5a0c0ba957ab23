/*
 * Holds a string key and value fixed at construction. There are no setters, and nulls are stored
 * as given.
 */
package com.gardavik.livevideo.activity;

public final class KeyValuePair {
    private String key;
    private String value;

    public KeyValuePair(final String key, final String value) {
        this.key = key;
        this.value = value;
    }

    public final String getKey() {
        return this.key;
    }

    public final String getValue() {
        return this.value;
    }
}
