/*
 * Downloads the user's portrait on a worker thread. It first GETs profileUrl plus username and
 * takes the JSON "image" field, stored into activity.userId. That field is the image path on the
 * server. Next it downloads that image, scales it to 250 by 250 or falls back to the default
 * drawable, and stores it in activity.portrait. Finally it sends message 22 to
 * VtcManagment.uiHandler so that PortraitHandler shows it. A failure in the request, the body or
 * the JSON returns early, and no message is sent.
 */
package com.gardavik.livevideo.activity;

import com.gardavik.http.AuthHttpClient;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.image.BitmapUtils;
import com.gardavik.livevideo.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

final class PortraitLoader extends Thread {
    final VtcManagment activity;
    Bitmap bitmap = null;
    Boolean done = Boolean.valueOf(false);

    public PortraitLoader(VtcManagment paramVTabActivity) {
        this.activity = paramVTabActivity;
    }

    public final void run() {
        String str1 = this.activity.profileUrl + this.activity.username;
        HttpGet localHttpGet = new HttpGet(str1);
        HttpResponse localHttpResponse;
        try {
            localHttpResponse = AuthHttpClient.getInstance().execute(
                    localHttpGet);
        } catch (ClientProtocolException localClientProtocolException) {
            localClientProtocolException.printStackTrace();
            return;
        } catch (IOException localIOException6) {
            localIOException6.printStackTrace();
            return;
        }
        // On a non-200 status the entity is consumed so that the connection is released before
        // returning.
        if ((localHttpResponse != null)
                && (localHttpResponse.getStatusLine().getStatusCode() != 200)) {
            try {
                localHttpResponse.getEntity().consumeContent();
            } catch (IOException localIOException5) {
                localIOException5.printStackTrace();
            }
            return;
        }
        String str4;
        try {
            str4 = EntityUtils.toString(localHttpResponse.getEntity(), "ASCII").trim();
        } catch (ParseException localParseException) {
            localParseException.printStackTrace();
            return;
        } catch (IOException localIOException4) {
            localIOException4.printStackTrace();
            return;
        }
        String responseContent = str4;
        try {
            JSONObject localJSONObject = new JSONObject(responseContent);
            // userId here receives the image path and is used as the path segment of the download
            // URL below.
            this.activity.userId = localJSONObject.getString("image");
        } catch (JSONException localJSONException) {
            localJSONException.printStackTrace();
            return;
        }
        // Each path through the body, including both catch blocks, sets done, so the download is
        // tried only once.
        while (!this.done) {
            try {
                GlobalConfig localGlobalConfig = this.activity.globalConfig;
                String str6 = "http://" + GlobalConfig.getServerIp() + ":8080/LiveVideoServer/" + this.activity.userId;
                InputStream localInputStream = new URL(str6).openConnection().getInputStream();
                BufferedInputStream localBufferedInputStream = new BufferedInputStream(localInputStream);
                this.bitmap = BitmapFactory.decodeStream(localBufferedInputStream);
                localBufferedInputStream.close();
                localInputStream.close();
                if (this.bitmap == null) {
                    this.activity.portrait = BitmapUtils.decodeRawResource(this.activity.getResources(), R.drawable.default_portrait);

                } else {
                    // Scaling to 250 by 250 without filtering ignores the source's aspect ratio.
                    this.activity.portrait = Bitmap.createScaledBitmap(this.bitmap, 250, 250, false);
                }
                this.done = Boolean.valueOf(true);
            } catch (MalformedURLException localMalformedURLException) {
                localMalformedURLException.printStackTrace();
                // A malformed URL leaves portrait as it was. PortraitHandler then swaps in the
                // default if it is still null.
                this.done = Boolean.valueOf(true);
            } catch (IOException localIOException2) {
                this.activity.portrait = BitmapUtils.decodeRawResource(this.activity.getResources(), R.drawable.default_portrait);

                localIOException2.printStackTrace();
                this.done = Boolean.valueOf(true);
            }

        }
        // Sent on each path that reaches here, so the handler always gets a chance to show and
        // save a portrait.
        Message localMessage = Message.obtain();
        localMessage.what = 22;
        VtcManagment.uiHandler.sendMessage(localMessage);
    }
}
