/*
 * Processes messages for the video communication screen: notices, end-of-broadcast messages, close
 * requests, and the timer's 129 message. Message 129 waits until the layout has been measured
 * before the call is started.
 */
package com.gardavik.livevideo.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.gardavik.image.StreamManager;
import com.gardavik.image.ValueStore;
import com.gardavik.live.AckListener;
import com.gardavik.live.LiveAckSender;
import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.upload.VibratorAndSoundThread;

import org.json.JSONObject;

final class VideoCommunicationHandler extends Handler
{
  final VideoCommunicationActivity activity;

  VideoCommunicationHandler(VideoCommunicationActivity paramVideoCommunicationActivity)
  {
    this.activity = paramVideoCommunicationActivity;
  }

  public final void handleMessage(Message paramMessage)
  {
    // Messages that arrive once finishing has begun are dropped, and super.handleMessage is
    // skipped for them too.
    if (this.activity.isFinishing())
    {
      Log.e("VideoCommunication", "tab activity is finished, return");
      return;
    }
    switch (paramMessage.what)
    {
    case 0:
    {
      JSONObject localJSONObject = (JSONObject)paramMessage.obj;
      // Shows the JSON's sender and response values joined together. opt returns null for a
      // missing key, and the concatenation prints that as null.
      GlobalConfig.showToast(this.activity, "" + localJSONObject.opt("sender") + localJSONObject.opt("response"));
      break;
    }
    case 4:
    {
      String str = (String)paramMessage.obj;
      GlobalConfig.showToast(this.activity, str + this.activity.getResources().getString(R.string.broadacst_end_notice));
      // The broadcast, recording and streaming flags are shared statics on MainActivity and are
      // cleared before finishing.
      MainActivity.broadcasting = false;
      MainActivity.recording = false;
      MainActivity.streaming = false;
      this.activity.finish();
      break;
    }
    case 8:
      this.activity.finish();
      break;
    case 100:
      this.activity.finish();
      break;
    case 129:
      // sent by the timer until the layout has been measured
      if (this.activity.middleLayout.getWidth() != 0)
      {
        // A width of 0 means the layout has not been measured yet, so nothing happens and a later
        // timer message tries again.
        this.activity.playerX = this.activity.middleLayout.getWidth();
        this.activity.playerY = this.activity.middleLayout.getHeight();
        this.activity.timer.cancel();
        // A stream ack stored earlier under ReceivedStream is removed and handled once. Otherwise
        // the activity registers for acks and starts the ringback tone.
        LiveAckSender localLiveAckSender = (LiveAckSender)ValueStore.getValue("ReceivedStream");
        if (localLiveAckSender != null)
        {
          ValueStore.removeValue("ReceivedStream");
          this.activity.onLiveAck(localLiveAckSender);
          break;
        }
        StreamManager.getInstance().setListener((AckListener)this.activity);
        this.activity.tonePlayer = new VibratorAndSoundThread(this.activity, false, "ringbacktone", 6, this.activity.handler);
        this.activity.tonePlayer.start();
      }
      break;
    default:
      break;
    }
    super.handleMessage(paramMessage);
  }
}
