/*
 * Decides, for each failed attempt, whether Apache HttpClient sends a request again;
 * RetryHttpClient installs it as its retry handler. The request path comes from the cookie origin
 * stored in the execution context. Paths ending in the login, SMS or upload names are never
 * retried. Connection-level failures are retried a limited number of times, and every other
 * IOException is not.
 */
package com.gardavik.http;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.protocol.HttpContext;

final class RetryHandler implements HttpRequestRetryHandler
{
    final RetryHttpClient client;

    RetryHandler(RetryHttpClient client)
    {
        this.client = client;
    }

    public final boolean retryRequest(IOException exception,
            int executionCount, HttpContext context)
    {

        boolean result = true;
        // The origin can be null when the context has no cookie origin; the path checks are then
        // skipped and only the exception type decides.
        CookieOrigin origin = (CookieOrigin) context
                .getAttribute(ClientContext.COOKIE_ORIGIN);

        // login, SMS and upload requests are never retried
        if (origin != null
                && (origin.getPath().endsWith("LoginActionForAndroid") || origin
                        .getPath().endsWith("sendSMS.do")))
        {
            result = false;
        }
        else if (origin != null && origin.getPath().endsWith("UploadAction"))
        {
            result = false;
        }
        else if (exception instanceof SocketException
                || exception instanceof ConnectTimeoutException
                || exception instanceof SocketTimeoutException
                || exception instanceof NoHttpResponseException)
        {
            // executionCount is the number of attempts made so far, so counts 1 to 3 retry and 4
            // stops, for at most four sends in all.
            result = executionCount <= 3;
        }
        else
        {
            // Other IOExceptions, such as protocol errors, fail at once.
            result = false;
        }

        return result;
    }
}
