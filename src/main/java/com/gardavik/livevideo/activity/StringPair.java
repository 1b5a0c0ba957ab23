/*
 * Has the same shape as KeyValuePair: a key and value fixed at construction, getters only, and
 * nulls kept as given.
 */
package com.gardavik.livevideo.activity;

public final class StringPair {
    private String key = null;
    private String value = null;

    public StringPair(String key, String value) {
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
