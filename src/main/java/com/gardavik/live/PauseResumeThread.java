/*
 * On its own thread, tells the server that the stream is paused or resumed by posting a single op
 * field, pause or resume, to a shared URL from ResourceProvider through AuthHttpClient.postForm.
 */
package com.gardavik.live;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

import com.gardavik.image.ResourceProvider;
import com.gardavik.http.AuthHttpClient;

final class PauseResumeThread extends Thread {
    final LiveStream host;
    /**
     * Fixed at construction; run reads it once to choose the op value.
     */
    boolean paused = false;

    PauseResumeThread(LiveStream liveSocketStream, boolean paused2) {
        this.host = liveSocketStream;
        this.paused = paused2;
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void run() {
        String url = (String) ResourceProvider.getSharedValue(4);
        HttpPost httppost = new HttpPost(url);
        List<BasicNameValuePair> stopStreamParams = new ArrayList<BasicNameValuePair>();
        if (paused) {
            stopStreamParams.add(new BasicNameValuePair("op", "pause"));
        } else {
            stopStreamParams.add(new BasicNameValuePair("op", "resume"));
        }
        try {
            HttpResponse response = AuthHttpClient.getInstance().postForm(stopStreamParams, httppost);

            StatusLine statusLine = response.getStatusLine();
            // A non-200 reply is only logged under the LiveStream tag; the entity is still
            // consumed below and nothing is retried.
            if (statusLine.getStatusCode() != HttpStatus.SC_OK) {
                String strError = "Pause or resume response non 200 ok " + statusLine.toString();
                Log.e("LiveStream", strError);
            }
            HttpEntity respEntity = response.getEntity();
            respEntity.consumeContent();

        } catch (Exception ex) {
            // Any failure, including a null response, is printed and the thread then ends.
            ex.printStackTrace();
        }

    }
}
