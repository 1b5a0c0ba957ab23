/*
 * Handles a tap on a row's upload button and holds every field of that video row as captured in
 * getView. A video with integrity 0 and shareModel 0 first gets a share-mode list, handled by
 * ShareModelClickListener. Every other combination builds a CardItem and starts an upload thread
 * at once with the stored shareModel. The mutable circle fields stay empty here until
 * ShareModelClickListener fills them for the circle dialogs.
 */
package com.gardavik.livevideo.activity;

import android.app.AlertDialog;
import android.view.View;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.model.CardItem;
import com.gardavik.livevideo.model.CardViewHolder;
import com.gardavik.livevideo.upload.UploadFileThread;
import com.gardavik.livevideo.upload.UploadOfflineVideoThread;

import java.io.File;
import java.util.List;

final class UploadClickListener implements View.OnClickListener {
    final VideoListAdapter adapter;
    final int integrity;
    final int shareModel;
    final int position;
    /**
     * Boxed because getView produces it with Integer.valueOf from the row's serverVID property.
     */
    final Integer serverVid;
    final CardViewHolder holder;
    final String author;
    final String url;
    final String previewPath;
    final String title;
    final String description;
    final String uploadTime;
    final String endTime;
    final int tsLength;
    final int tsCount;
    final String longitude;
    final String latitude;
    final String videoLength;
    /**
     * circles, circleNames, circleIds and checkedCircles start null. They are set only when the
     * circle item of the share-mode list is chosen, and the three arrays share indexes.
     */
    List circles;
    String[] circleNames;
    String[] circleIds;
    boolean[] checkedCircles;
    
    UploadClickListener(VideoListAdapter videoListAdapter, int integrity,
            int shareModel, int position, Integer serverVid,
            CardViewHolder holder, String author, String url,
            String previewPath, String title, String description,
            String uploadTime, String endTime, int tsLength, int tsCount,
            String longitude, String latitude, String videoLength) {
        super();
        this.adapter = videoListAdapter;
        this.integrity = integrity;
        this.shareModel = shareModel;
        this.position = position;
        this.serverVid = serverVid;
        this.holder = holder;
        this.author = author;
        this.url = url;
        this.previewPath = previewPath;
        this.title = title;
        this.description = description;
        this.uploadTime = uploadTime;
        this.endTime = endTime;
        this.tsLength = tsLength;
        this.tsCount = tsCount;
        this.longitude = longitude;
        this.latitude = latitude;
        this.videoLength = videoLength;
    }

    /**
     * While a share is pending (shareMedia set), the activity's progress is dismissed before any
     * dialog or upload starts.
     */
    public final void onClick(View v) {
        if (adapter.activity.shareMedia) {
            adapter.activity.dismissProgress();
        }
        
        
        // Choice table: integrity 0 with shareModel 0 asks for a mode. Integrity 0 with any other
        // shareModel, or any non-zero integrity, uploads at once. For example, integrity 0 with
        // shareModel 2 skips the dialog and passes 2 to the thread.
        if(integrity == 0) {
        	
        if(shareModel == 0) {
        	// Cancelling this list goes to UploadCancelListener; picking an item goes to
        	// ShareModelClickListener.
        	new AlertDialog.Builder(adapter.activity)        
            .setTitle(R.string.uploadBtnContextMenuTitle)
            .setItems(R.array.video_share_model_items, new ShareModelClickListener(this))
            .setOnCancelListener(new UploadCancelListener(this))
            .create()
            .show();
        } else {
              // Built the same way as in ShareModelClickListener, but the thread receives the
              // stored shareModel instead of a dialog choice.
              CardItem card11 = new CardItem(position,0,serverVid,holder,author,url,previewPath,title,description,uploadTime,endTime,tsLength,tsCount,0,shareModel,1,
                      integrity,longitude, latitude,videoLength,null);
            	// When 1.mp4 is present, UploadFileThread is used; otherwise
            	// UploadOfflineVideoThread.
            	File fileMp4 = new File(url + "/1.mp4");
                if(!fileMp4.exists()) {
                UploadOfflineVideoThread ct11 = new UploadOfflineVideoThread(card11,url + "/media.info",
                       shareModel, null,MyVideoActivity.refreshHandler);
                ct11.start();
                } else {
                	UploadFileThread ct11 = new UploadFileThread(card11,url + "/media.info",
                            shareModel, null,MyVideoActivity.refreshHandler);
                         ct11.start();
                }
                // Counted once per upload started, whichever thread class ran.
                MyVideoActivity.uploadSessionCount++;
        }
        }
        
        else {
        	
            // Reached for non-zero integrity. getView leaves this button enabled in that case only
            // when localVideoUploadStatusFlag is 0 and integrity is not 1.
            CardItem card = new CardItem(position,0,serverVid,holder,author,url,previewPath,title,description,uploadTime,endTime,tsLength,tsCount,0,shareModel,1,
                    integrity,longitude, latitude,videoLength,null);
          File fileMp41 = new File(url + "/1.mp4");
          if(!fileMp41.exists()) {
          UploadOfflineVideoThread ct = new UploadOfflineVideoThread(card,url + "/media.info",
                 shareModel, null,MyVideoActivity.refreshHandler);
              ct.start();
          } else {
        	  UploadFileThread ct = new UploadFileThread(card,url + "/media.info",
                      shareModel, null,MyVideoActivity.refreshHandler);
                   ct.start();
          }
          MyVideoActivity.uploadSessionCount++;
        }
        
    }
}
