/*
 * Posts an accepted or denied acknowledgement for a stream address over HTTP to a shared URL from
 * ResourceProvider, and holds a user id, time and request url set by other code. After the
 * acknowledgement it posts a second form carrying the inherited bitrate value as video.videoId.
 * sendLiveAck blocks the calling thread, so sendFriendsBroadcast and sendEndRequest run it through
 * DenyTask and AcceptTask, while ViewerSession calls it directly.
 */
package com.gardavik.live;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

import com.gardavik.image.ResourceProvider;
import com.gardavik.http.AuthHttpClient;

public final class LiveAckSender extends BroadcastStream {

    /**
     * Set only by markAcked and never cleared in this class.
     */
    private boolean acked;

    String userId;
    String time;
    String url;

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final void setTime(String time) {
        this.time = time;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getCallerId() {
        return userId;
    }

    public final String getRequestUrl() {
        return url;
    }

    /**
     * The caller's stream: the ack names it as rtspUrl (deviceName), and the player opens it.
     */
    public final void setRtspUrl(String rtspUrl) {
        deviceName = rtspUrl;
        streamUrl = rtspUrl;
    }

    /**
     * Sends the form fields ackAction and rtspUrl, the latter taken from deviceName. On 200 the
     * body is drained and notifyVideoId follows. A non-200 status returns right after reading the
     * body, with no second post. A ClientProtocolException or IOException is printed and
     * notifyVideoId still runs. Both returns yield true, so the result does not separate success
     * from failure.
     */
    public final boolean sendLiveAck(boolean accept) {
        String strAckLog = "send LiveAck " + Boolean.toString(accept);

        String liveAckUrl = (String) ResourceProvider.getSharedValue(8);
        HttpPost httppost = new HttpPost(liveAckUrl);
        List<BasicNameValuePair> acceptParams = new ArrayList<BasicNameValuePair>();
        acceptParams.add(new BasicNameValuePair("ackAction", accept ? "accept" : "denied"));
        acceptParams.add(new BasicNameValuePair("rtspUrl", deviceName));

        try {
            httppost.setEntity(new UrlEncodedFormEntity(acceptParams, HTTP.UTF_8));
            HttpResponse response = AuthHttpClient.getInstance().execute(httppost);

            StatusLine statusLine = response.getStatusLine();
            if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity respEntity = response.getEntity();
                respEntity.consumeContent();
            } else {
                String entity = EntityUtils.toString(response.getEntity(), HTTP.ISO_8859_1);
                return true;
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        notifyVideoId();
        return true;
    }

    /**
     * Posts bitrate as video.videoId. Whatever the status code, a response whose entity is
     * consumed gives true. Any exception gives false, including the NullPointerException a null
     * response raises at getEntity.
     */
    private boolean notifyVideoId()
    {
        String url = (String) ResourceProvider.getSharedValue(11);
        boolean ret = false;
        HttpPost httppost = new HttpPost(url);
        List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        pairs.add(new BasicNameValuePair("video.videoId", String.valueOf(bitrate)));
        try
        {
            httppost.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));
            HttpResponse response = AuthHttpClient.getInstance().execute(httppost);
            if (response != null)
            {
                response.getStatusLine().getStatusCode();
            }

            HttpEntity respEntity = response.getEntity();
            respEntity.consumeContent();
            ret = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return ret;
    }

    /**
     * Sends a denied acknowledgement (false) on a DenyTask worker thread.
     */
    public final void sendFriendsBroadcast() {
        new DenyTask(this).execute(new String[0]);
    }

    /**
     * Sends an accepted acknowledgement (true) on an AcceptTask worker thread.
     */
    public final void sendEndRequest() {
        new AcceptTask(this).execute(new String[0]);
    }

    public final boolean isAcked() {
        return acked;
    }

    public final void markAcked() {
        acked = true;
    }
}
