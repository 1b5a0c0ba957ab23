/*
 * Binds MyVideoActivity.localVideos, one Properties object per row, to the local video list.
 * getView reads each row's keys and draws the preview and text. It sets the progress bar and
 * upload button from integrity, shareModel and localVideoUploadStatusFlag, and attaches new click
 * listeners that capture the row's values and position. When the activity has a pending share for
 * the row being bound, getView also clicks its upload button itself. The list data lives on the
 * activity, and the listeners write back through this adapter's activity field.
 */
package com.gardavik.livevideo.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gardavik.image.BitmapUtils;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.model.CardViewHolder;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Properties;

/**
 * List adapter that renders the local videos of {@link MyVideoActivity}.
 */
public final class VideoListAdapter extends BaseAdapter {
    
    /**
     * Package-private so the click listeners can reach the activity's list data, dialogs and
     * toasts through adapter.activity.
     */
    final MyVideoActivity activity;
    private LayoutInflater inflater;
    
    public VideoListAdapter(MyVideoActivity myVideoActivity, Context context) {
    	this.activity = myVideoActivity;
        inflater = LayoutInflater.from(context);
    }

    public final int getCount() {
        return activity.localVideos.size();
    }

    public final Object getItem(int position) {
        return activity.localVideos.get(position);
    }

    public final long getItemId(int position) {
        // Ids are plain positions, so an id changes when earlier rows are removed.
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        CardViewHolder holder;
        View veiw;

        // Views are inflated only when no recycled view is given. The CardViewHolder stored as the
        // view's tag saves the findViewById lookups on reuse.
        if (convertView == null) {
            holder = new CardViewHolder();
            veiw = inflater.inflate(R.layout.localvideolist, null);
            holder.loadingBar = (ProgressBar)veiw.findViewById(R.id.uploadProgressBar);
            holder.coverImage = (ImageView)veiw.findViewById(R.id.videoimg);
            holder.titleText = (TextView)veiw.findViewById(R.id.videotitle);
            holder.subtitleText = (TextView)veiw.findViewById(R.id.videotime);
            holder.avatarImage = (ImageView)veiw.findViewById(R.id.uploadBtn);
            holder.badgeImage = (ImageView)veiw.findViewById(R.id.video_edit_button);
            holder.durationText = (TextView)veiw.findViewById(R.id.videolen);
            holder.countText = (TextView)veiw.findViewById(R.id.author);
            holder.previewImage = (ImageView)veiw.findViewById(R.id.portraitImg);
            holder.avatarImage.setTag(holder);
            holder.shareIcon = (ImageView)veiw.findViewById(R.id.edit_title_icon);
            holder.favoriteIcon = (ImageView)veiw.findViewById(R.id.delete_video_button);
            veiw.setTag(holder);
        } else {
            holder = (CardViewHolder)convertView.getTag();
            veiw = convertView;
        }

        // Every numeric key (serverVID, tsLength, tsCount, shareModel, integrity and
        // localVideoUploadStatusFlag) must hold integer text. Integer.valueOf throws
        // NumberFormatException on null or non-numeric values, and there is no fallback.
        Integer videoId = Integer.valueOf(((Properties) activity.localVideos.get(position)).getProperty("serverVID"));
         String  author = ((Properties) activity.localVideos.get(position)).getProperty("author");
         String  url = ((Properties) activity.localVideos.get(position)).getProperty("URL");
         String  previewPath = ((Properties) activity.localVideos.get(position)).getProperty("previewPic");
         String  title =  ((Properties) activity.localVideos.get(position)).getProperty("title");
         String  description =  ((Properties) activity.localVideos.get(position)).getProperty("description");
         String  uploadTime =  ((Properties) activity.localVideos.get(position)).getProperty("uploadTime");
         String  endTime =  ((Properties) activity.localVideos.get(position)).getProperty("endTime");
         int  tsLength =  Integer.valueOf(((Properties) activity.localVideos.get(position)).getProperty("tsLength"));
         int  tsCount =  Integer.valueOf(((Properties) activity.localVideos.get(position)).getProperty("tsCount"));
         int  shareModel =  Integer.valueOf(((Properties) activity.localVideos.get(position)).getProperty("shareModel"));
         int  integrity =  Integer.valueOf(((Properties) activity.localVideos.get(position)).getProperty("integrity"));
         String longitude = ((Properties) activity.localVideos.get(position)).getProperty("longitude");
         String latitude =  ((Properties) activity.localVideos.get(position)).getProperty("latitude");
        String videoLength = ((Properties) activity.localVideos.get(position)).getProperty("videolength");
        int localVideoUploadStatusFlag =  Integer.valueOf(((Properties) activity.localVideos.get(position)).getProperty("localVideoUploadStatusFlag"));
        
        // previewPath must be non-null here, because new File rejects null.
        File file = new File(previewPath);
        Uri mUri = Uri.fromFile(file);

        try {
			// Decoded down to 176x144. A null bitmap or a missing file both fall back to the
			// default_preview drawable at the same size.
			Bitmap preview = BitmapUtils.decodeUri(activity.getContentResolver(), mUri, 176, 144);
			 if(preview != null){
			 	 holder.coverImage.setImageBitmap(preview);
		     } else {
				 Bitmap defaultPreview = BitmapUtils.decodeResource(activity.getResources(), R.drawable.default_preview, 176,144);
				 BitmapDrawable  mDraw = new BitmapDrawable(activity.getResources(), defaultPreview);
				 holder.coverImage.setImageDrawable(mDraw);
		     }
		} catch (FileNotFoundException e) {
			Bitmap defaultPreview = BitmapUtils.decodeResource(activity.getResources(), R.drawable.default_preview, 176,144);
			holder.coverImage.setImageBitmap(defaultPreview);
		}

         holder.titleText.setClickable(true);
         // The title text and the share icon use one shared TitleEditClickListener; tapping the
         // cover goes to VideoPreviewClickListener.
         TitleEditClickListener titleEditClickListener = new TitleEditClickListener(this, title, description, url, position);
         holder.titleText.setOnClickListener(titleEditClickListener);
         holder.shareIcon.setOnClickListener(titleEditClickListener);
         VideoPreviewClickListener videoPreviewClickListener = new VideoPreviewClickListener(this, url, previewPath);
         holder.coverImage.setOnClickListener(videoPreviewClickListener);
         holder.titleText.setText(title);
         holder.subtitleText.setText(uploadTime);

        // Pictures (a preview ending in 1.jpg) hide the duration; videos show it in minutes and
        // seconds.
        if (previewPath != null && previewPath.endsWith("1.jpg")) {
            holder.durationText.setVisibility(View.INVISIBLE);
        } else {
        	 int videoTime = 0;
        	 // videolength is parsed as a float and truncated to whole seconds, so "125.7" gives
        	 // 125. When the key is missing or holds the text "null", the duration is
        	 // tsLength*tsCount, so 10 and 12 give 120.
        	 if(videoLength != null && !(videoLength.equals("null"))){
		        	 float itime = Float.parseFloat(videoLength);
		        	 videoTime = (int)itime;
		         }  else {
		        	 videoTime = tsLength*tsCount;
		         }
            holder.durationText.setVisibility(View.VISIBLE);
            // Formats m'ss'' without zero-padding: 125 seconds gives 125/60 = 2 and 125-120 = 5,
            // shown as 2'5''.
            holder.durationText.setText(videoTime / 60+"\'"+(videoTime - videoTime / 60 * 60)+"\'\'");
        }
       
        // Both listeners receive url, the video directory, as their dirPath.
        DeleteClickListener deleteClickListener = new DeleteClickListener(this, url, position);
        VideoEditClickListener videoEditClickListener = new VideoEditClickListener(this, previewPath, title, longitude, latitude, position, url, tsCount);
        holder.favoriteIcon.setOnClickListener(deleteClickListener);
        holder.badgeImage.setOnClickListener(videoEditClickListener); 
        
       File fileMp4 = new File(url + "/1.mp4");
       // Progress bar scale: 1000 when 1.mp4 exists, otherwise tsCount+3, so tsCount 12 gives a
       // maximum of 15.
       int mMax = 1000;
        if(!fileMp4.exists()) {
        	mMax = tsCount+3;
            }
        
        holder.loadingBar.setMax(mMax);
        // With flag 0, integrity 1 disables the button and hides the bar. Integrity 0 enables the
        // button and shows the bar only when shareModel is not 0, starting it at 1 without 1.mp4
        // and at 0 with it. Any other integrity enables the button and shows progress. A non-zero
        // flag disables the button and shows progress.
        if(localVideoUploadStatusFlag==0)
        {
        	if(integrity == 1) {
            	 holder.avatarImage.setEnabled(false);
            	 holder.loadingBar.setVisibility(View.INVISIBLE);
             } else if(integrity == 0) {
            	 
            	 if(shareModel == 0) {
                     holder.avatarImage.setEnabled(true);
                     holder.loadingBar.setVisibility(View.INVISIBLE);
                 } else {
                     holder.avatarImage.setEnabled(true);
                     holder.loadingBar.setVisibility(View.VISIBLE);
                     if(!fileMp4.exists()) {
                     holder.loadingBar.setProgress(1);
                     } else {
                     	holder.loadingBar.setProgress(0);
                     }
                 }
            	 
             } else {
            	 holder.avatarImage.setEnabled(true);
            	 holder.loadingBar.setVisibility(View.VISIBLE);
            	 
            	  if(!fileMp4.exists()) {
                    // Without 1.mp4, progress is integrity-2 on the tsCount+3 scale, so integrity
                    // 7 shows 5 of 15; with 1.mp4, integrity is used directly on the 1000 scale.
                    holder.loadingBar.setProgress(integrity-2);
                  } else {
                      holder.loadingBar.setProgress(integrity);
                  }
            	}
        }
        else
        {
        	holder.avatarImage.setEnabled(false);
       	    holder.loadingBar.setVisibility(View.VISIBLE);
       	   if(!fileMp4.exists()) {
           holder.loadingBar.setProgress(integrity-2);
         } else {
             holder.loadingBar.setProgress(integrity);
         }
        }

        // A new listener on every bind replaces the one left on a recycled view, so a tap always
        // uses this row's current values.
        UploadClickListener uploadClickListener = new UploadClickListener(this,
                integrity, shareModel, position, videoId, holder, author, url,
                previewPath, title, description, uploadTime, endTime, tsLength,
                tsCount, longitude, latitude,videoLength);
        holder.avatarImage.setOnClickListener(uploadClickListener);
        // For the activity's sharePosition row, while shareMedia is set, an enabled upload button
        // is clicked in code. Otherwise the user is told the video was already uploaded and the
        // progress is dismissed. This check repeats on every bind of that row for as long as
        // shareMedia stays true.
        if (position == activity.sharePosition && activity.shareMedia) {
            if (holder.avatarImage.isEnabled()) {
                holder.avatarImage.performClick();
            } else {
                activity.showToast(activity.getString(R.string.alreadyUploaded));
                activity.dismissProgress();
            }
        }

        return veiw;
    }
}
