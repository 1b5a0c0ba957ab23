/*
 * Implements HttpClient on top of a lazily built RetryHttpClient and adds session login. doLogin
 * sends a GET with action=LOGIN to the URL held in shared value 2 and parses the XML reply. On
 * "OK" it saves the cookie store, fetches a license file if none is on disk, and passes the reply
 * to the LoginCallback. execute(HttpUriRequest), which postForm also uses, routes through shared
 * value 7. When a reply carries the Response-Data-Invalid header, it logs in again with the stored
 * credentials and repeats the request once. The other execute overloads go straight to the inner
 * client and never build it or log in again. The cookie store outlives resetInstance and is
 * reattached whenever the client is rebuilt.
 */
package com.gardavik.http;

import android.content.SharedPreferences;
import android.util.Log;

import com.gardavik.image.ResourceProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.io.UnsupportedEncodingException;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public final class AuthHttpClient implements HttpClient
{

    /**
     * Assigned only after a successful login; initClient copies it into every new inner client so
     * the session survives a rebuild.
     */
    private CookieStore cookieStore;

    /**
     * Stays null until initClient runs and is set back to null by resetInstance.
     */
    RetryHttpClient client;

    LoginCallback listener;

    private static AuthHttpClient instance;

    public AuthHttpClient()
    {

    }

    public final void setListener(LoginCallback listener)
    {
        this.listener = listener;
    }

    public final CookieStore getCookieStore()
    {
        return cookieStore;
    }

    /**
     * getParams and getConnectionManager use the client without the null check, so they need an
     * earlier login or execute(HttpUriRequest) to have built it.
     */
    public final HttpParams getParams()
    {
        return client.getParams();
    }

    public final ClientConnectionManager getConnectionManager()
    {
        return client.getConnectionManager();
    }

    /**
     * The value from shared value 7 is passed to the inner client as the target-host argument of
     * execute.
     */
    public final int login(String userId, String password)
    {
        HttpHost proxy = (HttpHost) ResourceProvider.getSharedValue(7);
        return doLogin(userId, password, proxy);
    }

    /**
     * Returns 1 on "OK", 2 on "INVALIDUSER" and 0 otherwise: a non-200 status, a null or other
     * text, or any exception during the request or parsing.
     */
    private int doLogin(String userId, String pwd, HttpHost proxy)
    {
        SharedPreferences pref = (SharedPreferences) ResourceProvider
                .getSharedValue(6);
        // A null userId means a silent re-login: both credentials then come from preferences, and
        // the pwd argument is ignored.
        if (userId == null)
        {
            userId = pref.getString("username_title", null);
            pwd = pref.getString("password_title", null);
        }
        Object urlPath = ResourceProvider.getSharedValue(2);
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(urlPath);
        // encodeParam applies String.valueOf first, so a null credential is sent as the literal
        // text "null".
        urlBuilder.append("?action=LOGIN&userId=").append(encodeParam(userId))
                .append("&password=").append(encodeParam(pwd));
        HttpGet get = new HttpGet(urlBuilder.toString());
        int result = 0;
        Log.i("AutoLogin", "begin to do login");
        try
        {
            if (client == null)
            {
                initClient();

            }

            HttpResponse response = client.execute(proxy, get);
            HttpEntity entity = response.getEntity();
            // The body is decoded as ISO-8859-1 and trimmed, so leading whitespace cannot break
            // the XML parse below.
            String responseContent = EntityUtils.toString(entity,
                    HTTP.ISO_8859_1).trim();
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode != 200)
            {
                result = 0;

            }
            else
            {
                StringReader stringReader = new StringReader(responseContent);
                InputSource inputSource = new InputSource(stringReader);
                DocumentBuilder domBuilder = DocumentBuilderFactory
                        .newInstance().newDocumentBuilder();
                Document doc = domBuilder.parse(inputSource);
                Element elm = doc.getDocumentElement();
                // The result is the text of the root's first child node, e.g. "OK" from
                // <r><s>OK</s></r>. If that first child is not an element, the cast throws and the
                // catch returns 0.
                Element item = (Element) elm.getChildNodes().item(0);
                String loginResultStr = item.getTextContent();
                if (loginResultStr != null && loginResultStr.equals("OK"))
                {
                    // try to get *.lic file from internet
                    String filePathName = ResourceProvider.getSharedValue(21)
                            + "apk/vtc365.lic";
                    // A download failure is only logged and login still returns 1; an existing
                    // file at this path is never fetched again.
                    String licName = "/mnt/sdcard/vtcVideo/vtc365KeyFile";
                    if (!downloadIfAbsent(filePathName, licName))
                        Log.e("LIC", "failed to get LIC from: " + filePathName);
                    result = 1;
                    // The cookies are captured only on success, so a failed re-login keeps the
                    // previous session's store.
                    cookieStore = client.getCookieStore();
                    if (listener != null)
                    {
                        listener.onResponse(responseContent);
                    }
                }
                else if (loginResultStr == null)
                {
                    result = 0;
                }
                else if (loginResultStr.equals("INVALIDUSER"))
                {
                    result = 2;
                }

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result = 0;
        }
        finally
        {
            Log.i("login", "begin to finished");
        }

        return result;
    }

    /**
     * Percent-encodes a value as UTF-8 form data, e.g. "a b&c" becomes "a+b%26c".
     */
    private static String encodeParam(String value)
    {
        try
        {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            return String.valueOf(value);
        }
    }

    public final HttpResponse postForm(List list, HttpPost post)
            throws IOException
    {
        // Posting through execute(HttpUriRequest) gives form posts the same re-login and resend
        // behaviour.
        UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(list, "UTF-8");
        post.setEntity(formEntity);
        return execute(post);
    }

    @Override
    public final HttpResponse execute(HttpUriRequest request)
            throws IOException
    {
        if (client == null)
        {
            initClient();
        }
        HttpResponse response = null;
        HttpHost proxy = (HttpHost) ResourceProvider.getSharedValue(7);
        response = client.execute(proxy, request);
        // Only one re-login and resend happen per call: if the second reply also carries the
        // header, it is returned as it is.
        if (response.containsHeader("Response-Data-Invalid"))
        {
            // the session is no longer valid: log in again and retry once
            int loginResult = doLogin(null, null, proxy);
            if (loginResult == 1)
            {
                // The first body is consumed so its pooled connection is released before the
                // request goes out again, since the pool allows only four connections per route.
                response.getEntity().consumeContent();
                response = client.execute(proxy, request);
            }
            else
            {
                response.getEntity().consumeContent();
                // A failed re-login makes this method return null rather than the stale response,
                // so callers must handle null.
                response = null;
            }
        }

        return response;
    }

    /**
     * This and the overloads below neither build the client nor check for an invalid session.
     */
    public final HttpResponse execute(HttpUriRequest request, HttpContext context)
            throws IOException
    {
        return client.execute(request, context);
    }

    @Override
    public final HttpResponse execute(HttpHost target, HttpRequest request)
            throws IOException
    {
        return client.execute(target, request);
    }

    public final HttpResponse execute(HttpHost target, HttpRequest request,
            HttpContext context) throws IOException
    {
        return client.execute(target, request, context);
    }

    public final Object execute(HttpUriRequest request,
            ResponseHandler responseHandler) throws IOException
    {
        return client.execute(request, responseHandler);
    }

    public final Object execute(HttpUriRequest request,
            ResponseHandler responseHandler, HttpContext context)
            throws IOException
    {
        return client.execute(request, responseHandler, context);
    }

    public final Object execute(HttpHost target, HttpRequest request,
            ResponseHandler responseHandler) throws IOException
    {
        return client.execute(target, request, responseHandler);
    }

    public final Object execute(HttpHost target, HttpRequest request,
            ResponseHandler responseHandler, HttpContext context)
            throws IOException
    {
        return client.execute(target, request, responseHandler, context);
    }

    /**
     * Builds an HTTP/1.1 client with ISO-8859-1 content, no Expect-Continue, a 6 s connect and 20
     * s read timeout, 8 KB socket buffers, stale checking, four connections per route and a
     * thread-safe manager for http on 80 and https on 443.
     */
    private void initClient()
    {
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, HTTP.ISO_8859_1);
        HttpProtocolParams.setUserAgent(params, "ANDROID-CLIENT/103/");
        HttpProtocolParams.setUseExpectContinue(params, false);

        HttpConnectionParams.setSocketBufferSize(params, 8192);
        HttpConnectionParams.setTcpNoDelay(params, true);
        HttpConnectionParams.setLinger(params, -1);
        HttpConnectionParams.setStaleCheckingEnabled(params, true);
        HttpConnectionParams.setConnectionTimeout(params, 6000);
        HttpConnectionParams.setSoTimeout(params, 20000);

        ConnPerRouteBean connPerRoute = new ConnPerRouteBean(4);
        ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory
                .getSocketFactory(), 443));
        ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(
                params, schemeRegistry);
        client = new RetryHttpClient(cm, params);
        // Reattaching the saved store lets a client rebuilt after resetInstance keep the logged-in
        // session.
        if (cookieStore != null)
        {
            client.setCookieStore(cookieStore);

        }
    }

    /**
     * Lazy singleton: the first call creates the instance and later calls return the same one.
     */
    public static AuthHttpClient getInstance()
    {
        if (instance == null)
        {
            instance = new AuthHttpClient();
        }

        return instance;
    }

    /**
     * Drops only the inner client; the cookie store and listener stay, and the next login or
     * execute(HttpUriRequest) builds a fresh client.
     */
    public static void resetInstance()
    {
        if (instance != null)
        {
            instance.client = null;

        }
    }

    /**
     * Returns true at once if the target file exists, whatever its content. Otherwise it copies
     * the URL's stream to the file in 1 KB chunks and returns false if any step throws.
     */
    private static boolean downloadIfAbsent(String urlStr, String filePathName)
    {
        // if the file is already exists, return true
        File file = new File(filePathName);
        if (file.exists())
        {
            return true;

        }
        // try to get *.lic file form internet
        boolean downloadSuc = true;
        try
        {
            URL url = new URL(urlStr);
            URLConnection conection = url.openConnection();
            InputStream input = conection.getInputStream();
            byte[] buf = new byte[1024];
            OutputStream output = new FileOutputStream(filePathName);
            // Stops when read returns -1 at end of stream; each pass writes only the bytes
            // actually read.
            for (;;)
            {
                int readText = input.read(buf);
                if (readText == -1)
                {
                    break;
                }
                output.write(buf, 0, readText);
            }
            output.flush();
            output.close();
            input.close();
        }
        catch (Exception e)
        {
            downloadSuc = false;
        }
        return downloadSuc;
    }

}
