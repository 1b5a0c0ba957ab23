/*
 * Checks a viewing password with the server when the password dialog is confirmed and, if it is
 * accepted, starts playback or stores the play address. The request is sent directly inside the
 * click handler with the video id and the trimmed password. A reply with a non-empty URL either
 * updates the list item (list type 4) or opens the details screen. A reply whose result matches
 * the localized retry text shows a wrong-password notice. An error status or any exception shows a
 * server error dialog.
 */
package com.gardavik.livevideo.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.gardavik.livevideo.R;
import com.gardavik.http.AuthHttpClient;
import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.livevideo.model.PlaybackCard;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

final class VideoPasswordListener implements DialogInterface.OnClickListener {
    final VideoListAdapter adapter;
    final View view;
    final int videoId;
    final int listType;
    final Integer position;
    final PlaybackCard video;
    final int flag;
    final boolean burnAfterReading;
    final String videoTitle;

    VideoPasswordListener(final VideoListAdapter videoListAdapter, final View view, final int videoId, final int listType, final Integer position, final PlaybackCard video, final int flag, final boolean burnAfterReading, final String videoTitle) {
        adapter = videoListAdapter;
        this.view = view;
        this.videoId = videoId;
        this.listType = listType;
        this.position = position;
        this.video = video;
        this.flag = flag;
        this.burnAfterReading = burnAfterReading;
        this.videoTitle = videoTitle;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        final String input = ((EditText)this.view.findViewById(R.id.title_edit)).getText().toString();
        // Only fully empty input is rejected. Spaces alone pass this check and are trimmed to an
        // empty password.
        if (input == null || input.length() <= 0) {
            new AlertDialog.Builder(this.adapter.activity).setTitle(R.string.error_title).setMessage(R.string.watch_password_null).setPositiveButton(R.string.confirm, null).create().show();
            return;
        }
        final String password = input.trim();
        // The endpoint is shared value 11 itself, with no path appended.
        final HttpPost httpPost = new HttpPost((String)AppConfig.getSharedValue(11));
        final ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
        list.add(new BasicNameValuePair("video.videoId", String.valueOf(this.videoId)));
        list.add(new BasicNameValuePair("video.password", password));
        request: {
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
                final HttpResponse response = AuthHttpClient.getInstance().execute(httpPost);
                // A non-200 status shows an error and leaves the labelled block, which ends the
                // handler.
                if (response != null && response.getStatusLine().getStatusCode() != 200) {
                    response.getEntity().consumeContent();
                    new AlertDialog.Builder(this.adapter.activity).setTitle(this.adapter.activity.getString(R.string.error_title)).setMessage(this.adapter.activity.getString(R.string.server_return_error)).setPositiveButton(R.string.confirm, null).create().show();
                    break request;
                }
                final JSONObject jsonObject = new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8").trim());
                // getString throws when a key is missing, so a reply lacking result, URL or
                // rtspURL ends in the catch and shows the server error dialog.
                final String result = jsonObject.getString("result");
                final String url = jsonObject.getString("URL");
                final String rtspUrl = jsonObject.getString("rtspURL");
                int hasRtspUrl = 0;
                if (url != null) {
                    final int length = url.length();
                    hasRtspUrl = 0;
                    if (length != 0) {
                        // In list type 4, the item at the stored position gets the URL prefixed
                        // with the server path as its play URL and the raw URL as its stream URL.
                        // The list then refreshes and no screen opens.
                        if (this.listType == 4) {
                            ((PlaybackCard)this.adapter.items.get((int)this.position)).setPlayUrl("/LiveVideoServer/" + url);
                            ((PlaybackCard)this.adapter.items.get((int)this.position)).setStreamUrl(url);
                            this.adapter.notifyDataSetChanged();
                            return;
                        }
                        // A non-empty RTSP URL is preferred. Otherwise the relative URL is joined
                        // to base shared value 21.
                        if (rtspUrl != null && !rtspUrl.equals("")) {
                            hasRtspUrl = 1;
                        }
                        if (hasRtspUrl != 0) {
                            this.adapter.startVideoDetails(this.position, rtspUrl, this.video, this.flag, this.burnAfterReading, this.videoTitle);
                            return;
                        }
                        // Example: URL 'v/1.mp4' with no RTSP URL gives shared value 21 followed
                        // by 'v/1.mp4'.
                        this.adapter.startVideoDetails(this.position, AppConfig.getSharedValue(21) + url, this.video, this.flag, this.burnAfterReading, this.videoTitle);
                        return;
                    }
                }
                // Reached only when the URL is empty. The result must exactly match the app's
                // localized retry string. Any other result ends the handler with no message.
                if (result != null && result.equals(this.adapter.activity.getString(R.string.input_password_again))) {
                    new AlertDialog.Builder(this.adapter.activity).setTitle(this.adapter.activity.getString(R.string.notice_title)).setMessage(this.adapter.activity.getString(R.string.watch_password_error)).setPositiveButton(R.string.confirm, null).create().show();
                    return;
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
                new AlertDialog.Builder(this.adapter.activity).setTitle(this.adapter.activity.getString(R.string.error_title)).setMessage(this.adapter.activity.getString(R.string.server_return_error)).setPositiveButton(R.string.confirm, null).setNegativeButton(R.string.cancel, null).create().show();
            }
        }
    }
}
