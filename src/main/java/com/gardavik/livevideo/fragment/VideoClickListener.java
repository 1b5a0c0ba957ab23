/*
 * Decides what a tap on a video's cover opens. It tries, in order: the card preview screen when
 * both a card number and a card image path are set, then 1.mp4 in the video directory, then
 * index.m3u8, then the preview image in an external viewer when the preview name ends in 1.jpg,
 * and finally an error dialog. Each branch returns, so only the first one that matches runs.
 */
package com.gardavik.livevideo.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.activity.CardPreviewActivity;

import java.io.File;

final class VideoClickListener implements View.OnClickListener {
	
	final LocalVideoAdapter adapter;
	
	final String cardNum;
	final String cardImagePath;
	final String previewImgPath; 
	final String videoRealPath; 
	
	VideoClickListener(LocalVideoAdapter adapter, String cardNum, String cardImagePath, String previewImgPath, String videoRealPath){
		this.adapter = adapter;
		this.cardNum = cardNum;
		this.cardImagePath = cardImagePath;
		this.previewImgPath = previewImgPath;
		this.videoRealPath = videoRealPath;
	}

         @Override
         public void onClick(View v) {
        	 
             // Card number and image path count as absent when null, empty or the text "null". If
             // only one of them is present, the card preview is skipped and playback is tried.
             if (cardNum != null && !cardNum.equals("") && !cardNum.equals("null")){
                  if (cardImagePath != null && !cardImagePath.equals("") && !cardImagePath.equals("null")){
                       Intent intent = new Intent();
                       intent.setClass(adapter.owner.getContext(),CardPreviewActivity.class);
                       intent.putExtra("cardImagePath", cardImagePath);
                       intent.putExtra("previewImgPath", previewImgPath);
                       intent.putExtra("videoRealPath", videoRealPath);
                       adapter.owner.startActivity(intent);
                       
                       return;
        	       }
        	 }
        		 // A single 1.mp4 file takes precedence over an index.m3u8 playlist in the same
        		 // directory.
        		 File videoFile = new File(videoRealPath + "/1.mp4");
        		 if (videoFile.exists()){
        			 LocalVideoFragment.playVideo(videoRealPath + "/1.mp4");
        			 return;
        		 }
        		 
        		 File m3u8File = new File(videoRealPath + "/index.m3u8");
        		 if (m3u8File.exists()){
        			 LocalVideoFragment.playVideo(videoRealPath + "/index.m3u8");
        			 return;
        		 }
        		 
        		 // Entries whose preview ends in 1.jpg are opened as pictures; previewImgPath must
        		 // be non-null here, since endsWith is called on it.
        		 if (previewImgPath.endsWith("1.jpg")) {
        			 // Opening the picture needs mounted external storage; otherwise only the
        			 // open_sdcard_error toast appears.
        			 if ((Environment.getExternalStorageState()).equalsIgnoreCase(android.os.Environment.MEDIA_MOUNTED)) {
         	             Intent i = new Intent(android.content.Intent.ACTION_VIEW);
         	             File videoFile2 = new File(previewImgPath);
         	             if (!videoFile2.exists()) {
         	            	 LocalVideoFragment.showToast(adapter.owner, adapter.owner.getString(R.string.file_no_exist));
         	                 return;
         	             }
         	             i.setDataAndType(Uri.parse("file://" + previewImgPath), "image/*");
         	             adapter.owner.startActivity(i);

         	         } else {
         	            LocalVideoFragment.showToast(adapter.owner, adapter.owner.getString(R.string.open_sdcard_error));

         	         }
        			 return;
        		 }
        		 
  	             // Reached only when there is no usable card, no 1.mp4, no index.m3u8 and no 1.jpg
  	             // preview.
  	             new AlertDialog.Builder(adapter.owner.getContext())
  	                     .setTitle(adapter.owner.getString(R.string.error_title))
  	                     .setMessage(adapter.owner.getString(R.string.play_error))
  	                     .setPositiveButton(adapter.owner.getString(R.string.confirm), null)
  	                     .show();

         }

}
