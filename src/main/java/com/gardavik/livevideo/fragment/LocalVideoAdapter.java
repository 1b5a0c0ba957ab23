/*
 * Binds each entry of the fragment's localVideos list, one Properties object per video, to a card
 * row. Each row shows a cover image, title, upload time, duration, a card or burn-after-reading
 * label and an upload progress bar. Every bind creates fresh click listeners that carry that row's
 * values, so the listeners never look the list up again. Whether the share button is enabled and
 * what the progress bar shows come from localVideoUploadStatusFlag, integrity, shareModel and
 * whether 1.mp4 exists in the video directory. Right after a reload, the bind for
 * MainFragmentActivity.launchPosition may press the share button itself.
 */
package com.gardavik.livevideo.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.activity.MainFragmentActivity;
import com.gardavik.livevideo.model.CardViewHolder;
import com.gardavik.image.BitmapUtils;

import java.io.File;
import java.io.FileNotFoundException;

public final class LocalVideoAdapter extends BaseAdapter {
	final LocalVideoFragment owner;
	 private LayoutInflater inflater;

     public LocalVideoAdapter(LocalVideoFragment fragment, Context context) {
    	 owner = fragment;
         inflater = LayoutInflater.from(context);
     }

     /**
      * Reads owner.localVideos directly, so the fragment must have a non-null list before the list
      * view asks for rows.
      */
     public int getCount() {
         return owner.localVideos.size();
     }

     public Object getItem(int position) {
         return owner.localVideos.get(position);
     }

     public long getItemId(int position) {
         return position;
     }

     public View getView(int position, View convertView, ViewGroup parent) {
         CardViewHolder holder;
         int tsLength;
         String videoLength;
         // Child views are looked up only when a row is first inflated and are cached in a
         // CardViewHolder on the row's tag. Recycled rows take the holder back from the tag.
         if (convertView == null) {
             holder = new CardViewHolder();

             convertView = inflater.inflate(R.layout.localvideolist, null);
             holder.loadingBar = (ProgressBar)convertView.findViewById(R.id.uploadProgressBar);
             holder.coverImage = (ImageView) convertView.findViewById(R.id.videoimg);
             holder.titleText = (TextView) convertView.findViewById(R.id.videotitle);
             holder.subtitleText = (TextView) convertView.findViewById(R.id.videotime);
             holder.avatarImage = (ImageView) convertView.findViewById(R.id.uploadBtn);
             holder.badgeImage = (ImageView) convertView.findViewById(R.id.video_edit_button);
             holder.durationText = (TextView) convertView.findViewById(R.id.videolen);
             holder.countText = (TextView) convertView.findViewById(R.id.author);
             holder.previewImage = (ImageView) convertView.findViewById(R.id.portraitImg);
             
             holder.avatarImage.setTag(holder);
             holder.shareIcon = (ImageView) convertView.findViewById(R.id.edit_title_icon);
             holder.favoriteIcon = (ImageView) convertView.findViewById(R.id.delete_video_button);
             holder.moreIcon = (ImageView) convertView.findViewById(R.id.card_label);
             convertView.setTag(holder);
             
         } else {
             holder = (CardViewHolder) convertView.getTag();
         }
         // Integer.valueOf throws NumberFormatException on a missing or non-integer value, so
         // serverVID, tsLength, tsCount, shareModel, integrity and localVideoUploadStatusFlag must
         // all be present as whole numbers.
         final Integer uid = Integer.valueOf(owner.localVideos.get(position).getProperty("serverVID"));
         final String author = owner.localVideos.get(position).getProperty("author");
         final String videoRealPath = owner.localVideos.get(position).getProperty("URL");
         final String previewImgPath = owner.localVideos.get(position).getProperty("previewPic");
         final String title = owner.localVideos.get(position).getProperty("title");
         final String description = owner.localVideos.get(position).getProperty("description");
         final String uploadtime = owner.localVideos.get(position).getProperty("uploadTime");
         final String expireTime = owner.localVideos.get(position).getProperty("endTime");
         tsLength = Integer.valueOf(owner.localVideos.get(position).getProperty("tsLength"));
         int vlength = Integer.valueOf(owner.localVideos.get(position).getProperty("tsCount"));
         final int share_model = Integer.valueOf(owner.localVideos.get(position).getProperty(
                 "shareModel"));
         final int integrity = Integer.valueOf(owner.localVideos.get(position).getProperty(
                 "integrity"));
         final String longitude = owner.localVideos.get(position).getProperty("longitude");
         final String latitude = owner.localVideos.get(position).getProperty("latitude");
         videoLength = owner.localVideos.get(position).getProperty("videolength");
         String cardNum = owner.localVideos.get(position).getProperty("cardNum");
         String rvid =  owner.localVideos.get(position).getProperty("rvid");
         String cardImgPath = owner.localVideos.get(position).getProperty("cardImagePath");
     	 int uploadStatusFlag = Integer.valueOf(owner.localVideos.get(position).getProperty("localVideoUploadStatusFlag"));
         // Boolean.valueOf yields false for a missing value or any text other than "true" (case
         // ignored).
         boolean isBurnAfterReading = Boolean.valueOf(owner.localVideos.get(position).getProperty("burnAfterReading"));
         
         // A card number wins and shows the card label; without one, the burn-after-reading label
         // shows if that flag is set, and otherwise the label is hidden. The literal text "null"
         // counts as no card number.
         if (cardNum == null || cardNum.equals("") || cardNum.equals("null")){
        	 if (isBurnAfterReading){
          	    holder.moreIcon.setImageDrawable(owner.getResources().getDrawable(R.drawable.label_baf));
          	    holder.moreIcon.setVisibility(View.VISIBLE);
          	 } else {
                 holder.moreIcon.setVisibility(View.INVISIBLE);
          	 }
         } else {
        	 holder.moreIcon.setImageDrawable(owner.getResources().getDrawable(R.drawable.card_label));
        	 holder.moreIcon.setVisibility(View.VISIBLE);
         }
         
         // The preview is decoded at 176x144. Both a null bitmap and a missing file fall back to
         // the default_preview drawable at the same size.
         File file = new File(previewImgPath);
         Uri uri = Uri.fromFile(file);
         Bitmap b =null;
         try {
        	 b = BitmapUtils.decodeUri(owner.getContext().getContentResolver(),
                 uri, 176, 144);
			if (b != null) {
        		 holder.coverImage.setImageBitmap(b);
        	 } else {
        		 Bitmap defaciltBitmap = BitmapUtils.decodeResource(owner.getResources(), R.drawable.default_preview, 176, 144);
        		 Drawable myDrawable = new BitmapDrawable(owner.getResources(), defaciltBitmap);
        		 holder.coverImage.setImageDrawable(myDrawable);
        	 }
         } catch (FileNotFoundException e) {
        	 Bitmap defaciltBitmap = BitmapUtils.decodeResource(owner.getResources(), R.drawable.default_preview, 176, 144);
        	 holder.coverImage.setImageBitmap(defaciltBitmap);
         }
 
         holder.titleText.setClickable(true);
         // One listener serves both the title text and the edit icon, opening the same edit dialog
         // for this position.
         OnClickListener videoEditLinster = new EditInfoClickListener(this, title, description, videoRealPath, position);
         
         holder.titleText.setOnClickListener(videoEditLinster);
         holder.shareIcon.setOnClickListener(videoEditLinster);
         OnClickListener clickListener = new VideoClickListener(this,cardNum,cardImgPath,previewImgPath,videoRealPath);
         holder.coverImage.setOnClickListener(clickListener);
 
         holder.titleText.setText(title);
         holder.subtitleText.setText(uploadtime);
         int length = 0;
         // Previews whose name ends in 1.jpg hide the duration. Otherwise videolength is used,
         // with any fraction dropped, and when it is absent or "null" the length is tsLength times
         // tsCount. Example: "125.7" gives 125, so minute 2 and second 5, shown as 2'5'' with no
         // zero padding.
         if (previewImgPath != null && previewImgPath.endsWith("1.jpg")) {
        	 holder.durationText.setVisibility(View.INVISIBLE);
         } else {
        	 if (videoLength != null && !videoLength.equals("null")){
        		 float _length = Float.parseFloat(videoLength);
        		 length = (int) _length;
        	 }
        	 else{
        		 length = tsLength * vlength;
        	 }
        	 int minute = length / 60;
        	 int second = length - minute * 60;
        	 holder.durationText.setVisibility(View.VISIBLE);
        	 holder.durationText.setText(minute + "'" + second + "''");
         }
 
         OnClickListener deleteButtonLinster = new FileDeleteClickListener(this, videoRealPath, position);

         OnClickListener shareButtonLinster = new ShareClickListener(this, cardNum, position, uid, holder, author, videoRealPath, previewImgPath, title, description, uploadtime, expireTime, tsLength, vlength, share_model, integrity, longitude, latitude, videoLength, rvid, isBurnAfterReading);
         OnClickListener videoItemLinster = new VideoItemClickListener(this, previewImgPath, title, longitude, latitude, position, videoRealPath, vlength);
         holder.favoriteIcon.setOnClickListener(deleteButtonLinster);
         holder.badgeImage.setOnClickListener(videoItemLinster);
         // For segmented videos the bar's maximum is tsCount plus 3, so tsCount 10 gives 13. When
         // a 1.mp4 file exists the maximum is 1000 instead.
         int max = 3 + vlength;
		File mediaFile = new File(videoRealPath + "/1.mp4");
		if (mediaFile.exists()) {
			max = 1000;
		}
		holder.loadingBar.setMax(max);

         // A non-zero upload status disables sharing and shows integrity as progress, or integrity
         // minus 2 when 1.mp4 is missing. For example, integrity 7 without 1.mp4 shows 5 of a
         // maximum of 3 plus tsCount.
         if (uploadStatusFlag != 0) {
        	 holder.avatarImage.setEnabled(false);
             holder.loadingBar.setVisibility(View.VISIBLE);
             File tmpfile = new File(videoRealPath + "/1.mp4");
             if (!tmpfile.exists()) {
                 holder.loadingBar.setProgress(integrity-2);
             } else {
                 holder. loadingBar.setProgress(integrity);
             }
         } else {
        	 // With status 0: integrity 1 disables sharing and hides the bar. Integrity 0 enables
        	 // sharing and shows the bar only for a non-zero shareModel, at progress 1 without
        	 // 1.mp4 and 0 with it. Any other integrity enables sharing and shows the same
        	 // integrity-based progress as the non-zero status branch.
        	 if (integrity == 1){
        		 holder.avatarImage.setEnabled(false);
                 holder.loadingBar.setVisibility(View.INVISIBLE);
             } else if (integrity == 0) {
            	 if (share_model == 0) {
                     holder.avatarImage.setEnabled(true);
                     holder.loadingBar.setVisibility(View.INVISIBLE);
                 } else {
                     holder.avatarImage.setEnabled(true);
                     holder.loadingBar.setVisibility(View.VISIBLE);
                     File tmpfile = new File(videoRealPath + "/1.mp4");
                     if (!tmpfile.exists()) {
                         holder.loadingBar.setProgress(1);
                     } else {
                         holder.loadingBar.setProgress(0);
                     }
                 }
            	 
             } else {
                 holder.avatarImage.setEnabled(true);
                 holder.loadingBar.setVisibility(View.VISIBLE);
                 File tmpfile = new File(videoRealPath + "/1.mp4");
                 if (!tmpfile.exists()) {
                     holder.loadingBar.setProgress(integrity-2);
                 } else {
                     holder.loadingBar.setProgress(integrity);
                 }
             }
        	 
         }

         holder.avatarImage.setOnClickListener(shareButtonLinster);
         // The automatic share fires only on the first bind after a reload, for the row at
         // launchPosition, and only while shareMediaFlag is set. An enabled share button is
         // clicked programmatically; a disabled one shows the alreadyUploaded toast and clears the
         // flag.
         if (owner.loaded) {
             if (position == MainFragmentActivity.launchPosition && MainFragmentActivity.shareMediaFlag) {
                 
                 if (holder.avatarImage.isEnabled()) {
                     holder.avatarImage.performClick();
                 } else {
                	 LocalVideoFragment.showToast(owner, owner.getString(R.string.alreadyUploaded));
                     MainFragmentActivity.shareMediaFlag = false;
                 }
             }
         }
         // Cleared on every bind. If the first row bound after a reload is not launchPosition, no
         // automatic share happens until the next reload.
         owner.loaded = false;
         return convertView;
     }

}
