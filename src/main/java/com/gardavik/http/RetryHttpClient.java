/*
 * A DefaultHttpClient on the given connection manager and params whose only change is its retry
 * policy; AuthHttpClient builds it in initClient.
 */
package com.gardavik.http;

import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

public final class RetryHttpClient extends DefaultHttpClient
{

    static String TAG = "RetryHttpClient";

    public RetryHttpClient(ClientConnectionManager conman, HttpParams params)
    {
        super(conman, params);
    }

    /**
     * DefaultHttpClient calls this factory when it sets up its retry handler, which puts
     * RetryHandler in place of the default policy.
     */
    public final HttpRequestRetryHandler createHttpRequestRetryHandler()
    {

        return new RetryHandler(this);
    }
}
