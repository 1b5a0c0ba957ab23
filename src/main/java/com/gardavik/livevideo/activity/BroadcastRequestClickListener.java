/*
 * Handles the accept and ignore buttons of one incoming-request row in the dialog list. Any
 * ringing alert is stopped first, then the request is acted on and its row is removed from the
 * activity's incomingCalls list. The list is then refreshed, or the activity is finished once the
 * list is empty.
 */
package com.gardavik.livevideo.activity;

import android.view.View;
import android.widget.Toast;

import com.gardavik.live.LiveAckSender;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.image.StreamManager;

final class BroadcastRequestClickListener implements View.OnClickListener {
    final DialogListAdapter owner;
    final LiveAckSender request;
    /**
     * Position of this request in incomingCalls; removal uses it as given, so it must still match
     * the list when the click arrives.
     */
    final int index;

    BroadcastRequestClickListener(DialogListAdapter owner, LiveAckSender request, int pos) {
        this.owner = owner;
        this.request = request;
        index = pos;
    }


    public final void onClick(View v) {
        // The alert thread is stopped and dropped before either button runs, so the alert ends
        // whichever choice is made.
        if (this.owner.activity.incomingCallThread != null) {
            this.owner.activity.incomingCallThread.stopAlert();
            this.owner.activity.incomingCallThread = null;
        }
        switch (v.getId()) {
            case R.id.direct_broadcast_accept:
                if (this.request.isAcked()) {
                    // An acked request is opened in the player only with broadcast state 3 and an
                    // audio state other than 3; the other state pairs just show a toast.
                    if (this.request.getBroadcastState() == 3) {
                        if (this.request.getAudioState() != 3) {
                            Toast.makeText(this.owner.activity, this.owner.activity.getResources().getString(R.string.boradcast_stoped), Toast.LENGTH_SHORT).show();
                            String str1 = this.request.getRequestUrl();
                            String str3 = str1.substring(1 + str1.lastIndexOf("="));
                            String str4 = this.request.getStreamUrl();
                            // Takes the text after the last "=" of the request URL and puts it in
                            // place of the stream URL's file name, e.g. request "x?id=42" with
                            // stream "p/q/r.ts" gives "p/q/42.m3u8", which is then prefixed with
                            // shared value 21; with no "=" the whole request URL is used, and with
                            // no "/" the prefix is empty.
                            String str5 = str4.substring(0, 1 + str4.lastIndexOf("/")) + str3 + ".m3u8";
                            this.request.setStreamUrl((String) AppConfig.getSharedValue(21) + str5);
                            Vtc365PlayerActivity.start(this.request, null);
                        } else {
                            Toast.makeText(this.owner.activity, this.owner.activity.getResources().getString(R.string.video_communication_stoped), Toast.LENGTH_SHORT).show();
                        }
                    } else if (this.request.getBroadcastState() == 1) {
                        Toast.makeText(this.owner.activity, this.owner.activity.getResources().getString(R.string.ip_phone_stoped), Toast.LENGTH_SHORT).show();
                    }
                } else if (this.request.getAudioState() == 0) {
                    this.request.sendEndRequest();
                    Vtc365PlayerActivity.start(this.request, null);
                } else {
                    StreamManager.getInstance().dispatchPacket(this.request);
                }
                this.owner.activity.incomingCalls.remove(this.index);
                if (this.owner.activity.incomingCalls.size() != 0) {
                    this.owner.activity.adapter.notifyDataSetChanged();
                    return;
                } else {
                    this.owner.activity.finish();
                    return;
                }
            case R.id.direct_broadcast_ignore:
                // Ignoring removes the row before notifying the sender, whereas accept acts on the
                // request first.
                this.owner.activity.incomingCalls.remove(this.index);
                this.request.sendFriendsBroadcast();
                if (this.owner.activity.incomingCalls.size() != 0) {
                    this.owner.activity.adapter.notifyDataSetChanged();
                    return;
                } else {
                    this.owner.activity.finish();
                    return;
                }
            default:
                return;
        }
    }
}
