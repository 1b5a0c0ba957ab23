/*
 * Receives the trimmed raw login reply after AuthHttpClient gets an "OK" result.
 */
package com.gardavik.http;

public interface LoginCallback
{
    void onResponse(String result);
}
