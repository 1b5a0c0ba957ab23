/*
 * Key and value string pair for one settings entry, with a reference to the Settings activity it
 * was built with.
 */
package com.gardavik.livevideo.activity;

public final class SettingItem
{

    private String key;
    private String value;
    final Settings settings;

    public SettingItem(Settings settings1, String s, String s1)
    {
        settings = settings1;
        key = s;
        value = s1;
    }

    public final String getKey()
    {
        return key;
    }

    public final String getValue()
    {
        return value;
    }
}
