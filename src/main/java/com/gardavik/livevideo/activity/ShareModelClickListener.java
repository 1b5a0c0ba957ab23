/*
 * Handles the choice made in the share-mode list that UploadClickListener shows, and reads every
 * video field from that listener. Items 0 and 1 build a CardItem and start an upload thread at
 * once, passing which+1 where UploadClickListener passes shareModel. Item 2 fetches the user's
 * circles over HTTP and fills the circle list and arrays kept on UploadClickListener. It then
 * opens a multi-choice dialog whose ticks CircleCheckListener records and whose confirm goes to
 * ShareSelectListener. Item 3 opens a password dialog handled by TitleInputListener.
 */
package com.gardavik.livevideo.activity;

import com.gardavik.http.AuthHttpClient;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.livevideo.model.CardItem;
import com.gardavik.livevideo.upload.UploadFileThread;
import com.gardavik.livevideo.upload.UploadOfflineVideoThread;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

final class ShareModelClickListener implements DialogInterface.OnClickListener {
    final UploadClickListener listener;
    
    ShareModelClickListener(UploadClickListener uploadClickListener) {
        this.listener = uploadClickListener;
    }
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped item's index in R.array.video_share_model_items; an index outside 0
        // to 3 matches no case and does nothing.
        switch (which) {
            case 0:
                 // The card keeps listener.shareModel, which is 0 whenever this dialog is shown.
                 // The item's choice reaches the thread only as which+1, here 1.
                 CardItem card = new CardItem(listener.position,0,listener.serverVid,listener.holder,listener.author,listener.url,listener.previewPath,listener.title,listener.description,listener.uploadTime,listener.endTime,listener.tsLength,listener.tsCount,0,listener.shareModel,1,
                         listener.integrity,listener.longitude,listener.latitude,listener.videoLength,null);
               // When 1.mp4 exists in the video directory, UploadFileThread is used; otherwise
               // UploadOfflineVideoThread. Both get the path of media.info and
               // MyVideoActivity.refreshHandler.
               File fileMp4 = new File(listener.url + "/1.mp4");
               if(!fileMp4.exists()) {
               UploadOfflineVideoThread ct = new UploadOfflineVideoThread(card,listener.url + "/media.info",
                      which+1, null,MyVideoActivity.refreshHandler);
               ct.start();
               } else {
                	 UploadFileThread ct = new UploadFileThread(card,listener.url + "/media.info",
                             which+1, null,MyVideoActivity.refreshHandler);
                          ct.start();
               }
               // The static session counter on MyVideoActivity is raised once per upload started,
               // whichever thread class was chosen.
               MyVideoActivity.uploadSessionCount++;
                break;
            case 1:
               // Same as item 0, except that the thread receives which+1 = 2.
               card = new CardItem(listener.position,0,listener.serverVid,listener.holder,listener.author,listener.url,listener.previewPath,listener.title,listener.description,listener.uploadTime,listener.endTime,listener.tsLength,listener.tsCount,0,listener.shareModel,1,
                       listener.integrity,listener.longitude,listener.latitude,listener.videoLength,null);
               File fileMp41 = new File(listener.url + "/1.mp4");
               if(!fileMp41.exists()) {
            
               UploadOfflineVideoThread ct1 = new UploadOfflineVideoThread(card,listener.url + "/media.info",
                       which+1, null,MyVideoActivity.refreshHandler);
                ct1.start();
               } else {
            	   UploadFileThread ct1 = new UploadFileThread(card,listener.url + "/media.info",
                           which+1, null,MyVideoActivity.refreshHandler);
                    ct1.start();
               }
                MyVideoActivity.uploadSessionCount++;
                 break;
              case 2:
            	  
                // "Upload To Circle"
            	  
                try {
                    // A new list on every attempt, so circles from an earlier fetch are dropped
                    // even if this one fails.
                    listener.circles = new ArrayList();
                    String getmycircleUrl = AppConfig.getSharedValue(21) + "ajx/getmycirclelist.do";
                    HttpGet getCirclesUrl = new HttpGet(getmycircleUrl);
                    // The request runs synchronously, so the rest of this case waits for the
                    // response before building any dialog.
                    HttpResponse httpResp = AuthHttpClient.getInstance().execute(getCirclesUrl);
                    int statusCode = 0;;
                    if(httpResp != null){
                        statusCode = httpResp.getStatusLine().getStatusCode(); 
                    }
                    // UTF-8 applies only when the response declares no charset. A null
                    // response, or a body that is not a JSON object with a circles array, lands in
                    // the catch below.
                    String responseContent = EntityUtils.toString(httpResp.getEntity(),"UTF-8").trim();
                    JSONObject response = new JSONObject(responseContent);
                    JSONArray circeles = response.getJSONArray("circles");
                    for (int i = 0; i < circeles.length(); i++) {
                        // A non-object element makes the cast or getString throw, and an entry
                        // without circleId or circleName does too. Either one aborts the whole
                        // list into the catch.
                        JSONObject circle = (JSONObject) circeles.opt(i);
                        String circleId = circle.getString("circleId");
                        String circleName = circle.getString("circleName");
                        KeyValuePair pair = new KeyValuePair(circleId, circleName);
                        listener.circles.add(pair);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Any failure, including a list read only part way, shows the failure toast
                    // and leaves the switch without opening a dialog.
                    listener.adapter.activity.showToast(listener.adapter.activity.getString(R.string.get_circle_failed));
                    break;
                }
                // An empty circles array parses without error but gets the same failure toast, so
                // the multi-choice dialog never opens with zero items.
                if (listener.circles.size() == 0) {
                    listener.adapter.activity.showToast(listener.adapter.activity.getString(R.string.get_circle_failed));
                    break;   
                }
                // The three arrays are parallel and sized from the list, so index i in each
                // describes the same circle. For example, 3 pairs give circleNames[0..2] from
                // getValue and circleIds[0..2] from getKey, all unticked. The dialog reports
                // positions in circleNames order, which keeps checkedCircles aligned with
                // circleIds.
                listener.circleNames = new String[listener.circles.size()];
                listener.circleIds = new String[listener.circles.size()];
                listener.checkedCircles = new boolean[listener.circles.size()];
                for (int i = 0; i < listener.circleNames.length; i++) {
                    listener.circleNames[i] = ((KeyValuePair) (listener.circles.get(i))).getValue();
                    listener.circleIds[i] = ((KeyValuePair) (listener.circles.get(i))).getKey();
                    listener.checkedCircles[i] = false;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(listener.adapter.activity);
                builder.setTitle(R.string.share_to_circle_title);
                // checkedCircles supplies the initial ticks, and CircleCheckListener writes each
                // change back into that same array through this listener.
                builder.setMultiChoiceItems(listener.circleNames, listener.checkedCircles,
                        new CircleCheckListener(this));
                // ShareSelectListener gets this listener, which gives it access to the circle
                // arrays just filled.
                builder.setPositiveButton(R.string.confirm,
                        new ShareSelectListener(this));
                builder.create().show();
                break;
            case 3:
            	
            	 
                 // The inflated R.layout.dialog view goes to TitleInputListener together with this
                 // listener, so the confirm handler works on the same view instance shown in the
                 // dialog.
                 LayoutInflater inflater = LayoutInflater.from(listener.adapter.activity);
                 final View setTitleView = inflater.inflate(R.layout.dialog, null);
                
                 // Titled with the set_watch_password string; cancel just closes the dialog.
                 new AlertDialog.Builder(listener.adapter.activity)
                         .setTitle(listener.adapter.activity.getString(R.string.set_watch_password))
                         .setView(setTitleView)
                         .setPositiveButton(R.string.setTitle_OK,
                                 new TitleInputListener(this, setTitleView))
                         .setNegativeButton(R.string.setTitle_Cancel, null)
                         .create()
                         .show();
                
            break;
        }
    }

}
