/*
 * Shows one picture item's details: author portrait and name, time, title, description, like and
 * dislike counts, the preview image and its comment list. All of it comes from the launching
 * intent's extras; if the extras bundle is missing, onCreate only logs and leaves the layout
 * without data or listeners. The preview URL is rebuilt from a shared web prefix and the passed
 * path, and images come from BitmapLoader, with bundled placeholders when it returns null. Clicks
 * go to a detail listener and a comment-send listener, both built with this activity. On finish
 * the counts, position, id and first comment go back to the caller as the result, and onDestroy
 * then empties the comment list.
 */
package com.gardavik.livevideo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.adapter.CommentListAdapter;
import com.gardavik.livevideo.config.AppConfig;
import com.gardavik.livevideo.utils.image.BitmapLoader;
import de.hdodenhof.circleimageview.CircleImageView;
import com.gardavik.livevideo.view.LazyScrollView;
import com.gardavik.livevideo.view.PullToRefreshListViewForScrollView;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 视频详情
 */
public class PictureDetailsActivity extends Activity
{
   RelativeLayout titleBar;
   RelativeLayout navigationLayout;
   ImageView navigationButton;
   RelativeLayout searchLayout;
   TextView titleText;
   
   CircleImageView authorPortrait;
   TextView authorName;
   
   TextView videoTimeText;
   ImageView videoModeIcon;
   
   String userId;
   
   ProgressDialog progressDialog;
   
   ImageView pictureView;
   EditText commentInput;
   
   RelativeLayout topLayout;
   
   TextView descriptionText;
   
   String videoUrl;
   
   RelativeLayout likeLayout;
   RelativeLayout dislikeLayout;
   
   Button likeButton;
   Button dislikeButton;
   
   /**
    * Full preview URL: the shared web prefix followed by the passed path with "/LiveVideoServer/"
    * removed.
    */
   private String previewPath;  //图片预览

   //是否有评论内容
   TextView noCommentsText;
   
   PullToRefreshListViewForScrollView commentsList=null;
   LazyScrollView scrollView;
   
   boolean commentsLoaded = false;
   
   /**
    * Raw list handed to CommentListAdapter in onCreate; it is seeded from the "commentDetails"
    * extra and set to null in onDestroy.
    */
   ArrayList comments = new ArrayList();
   
   /**
    * Taken from the "pos" extra and returned unchanged as "pos" in finish.
    */
   private int position = 0;
   
   private OnClickListener clickListener=new PictureDetailClickListener(this);
   private OnClickListener sendClickListener = new CommentSendClickListener(this);
   
   int videoId = 0;
   int pageIndex = 1;
   int pageSize = 10;
   
   /**
    * Total from the "commentsCount" extra; this count, not the size of comments, decides whether
    * the list or the no-comments text shows.
    */
   int commentsCount = 0;

   int likeCount = 0;
   int dislikeCount = 0;
   
   static void showToast(PictureDetailsActivity activity, String text)
   {
      Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
   }
   
   // '\ud83d' is the high surrogate shared by most emoji
   static boolean containsEmoji(String text)
   {
      // Stops at the first matching char; an empty string gives false.
      boolean found = false;
      for (int i = 0; i < text.length(); i++)
      {
         if (text.charAt(i) == '\ud83d')
         {
            found = true;
            break;
         }
      }
      return found;
   }
   
   /**
    * Always returns true, so a caller can record the load and report it as handled in one step.
    */
   static boolean markCommentsLoaded(PictureDetailsActivity activity)
   {
      activity.commentsLoaded = true;
      return true;
   }
   
   @Override
   protected void onCreate(Bundle savedInstanceState) 
   {
      super.onCreate(savedInstanceState);
      // Paired with popActivity in onDestroy.
      GlobalConfig.getInstance().pushActivity(this);
      
      // Requested after super.onCreate but before setContentView, the point by which window
      // features must be requested.
      this.requestWindowFeature(Window.FEATURE_NO_TITLE);
      // Keeps the screen on while this activity is showing.
      this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
              WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      
      setContentView(R.layout.picture_details);
      
      Bundle bun = this.getIntent().getExtras();
      // Without extras none of the views below are bound, so the screen shows the bare layout and
      // the back control has no listener.
      if (bun == null)
      {
         Log.e("VideoDetailsActivity", "bundle is null");
      }
      else
      {
         position = bun.getInt("pos");
         userId   = bun.getString("userId");
         videoId = bun.getInt("vid");
         videoUrl = bun.getString("url"); 
    
         // Like and dislike counts default to 0 when absent; "pos", "vid" and "commentsCount" also
         // fall back to 0 through getInt.
         likeCount = bun.getInt("likeCnt",0);
         dislikeCount = bun.getInt("dislikeCnt",0);
         
         String preview= bun.getString("previewPath");
         // The prefix is whatever shared value is stored under key 21.
         String webPath = (String)AppConfig.getSharedValue(21);
         // Example: "/LiveVideoServer/img/p.jpg" becomes "img/p.jpg", so previewPath is the prefix
         // plus "img/p.jpg"; every occurrence of the segment is removed, not only the leading one.
         preview = preview.replace("/LiveVideoServer/", "");
         previewPath = webPath + preview;
         
         String mediaTitle = bun.getString("title");
         String description = bun.getString("desc");
         String time        = bun.getString("videoTime");
         bun.getInt("videoMode");
         String imageUrl    = bun.getString("imageUrl");  //头像URL
         String authorNick  = bun.getString("videoAuthor");
         commentsCount = bun.getInt("commentsCount");
    
         // The extra's items are copied into the field list only when it is present and non-empty;
         // the same extra is fetched up to three times.
         if(bun.getSerializable("commentDetails") != null && ((ArrayList)bun.getSerializable("commentDetails")).size() > 0)
         {
             comments.addAll((ArrayList)bun.getSerializable("commentDetails"));
         }
         
         
         titleBar = (RelativeLayout)findViewById(R.id.main_title_bar);
         navigationLayout = (RelativeLayout)findViewById(R.id.main_title_bar).findViewById(R.id.title_bar_navigation_layout);
         navigationButton = (ImageView)findViewById(R.id.main_title_bar).findViewById(R.id.title_bar_navigation_btn);
         navigationButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_back));
         navigationLayout.setOnClickListener(clickListener);
         
         searchLayout = (RelativeLayout)findViewById(R.id.main_title_bar).findViewById(R.id.title_bar_search_layout);
         searchLayout.setVisibility(View.GONE);
         
         titleText = (TextView)findViewById(R.id.main_title_bar).findViewById(R.id.title);
         titleText.setText(getResources().getString(R.string.video_details));
         
         scrollView = (LazyScrollView)findViewById(R.id.picture_scrollview);
         /**获得scrollview*/
         scrollView.getView();

         scrollView.setOnScrollListener(new PictureScrollListener(this));
         
         topLayout = (RelativeLayout)findViewById(R.id.video_details_top);
         authorPortrait = (CircleImageView)findViewById(R.id.video_author_portrait);

         final BitmapLoader imageLoader = BitmapLoader.getInstance(this);

         // loadBitmap returns either a bitmap or null; on null the bundled default portrait is
         // decoded and shown.
         Bitmap defaultImage = imageLoader.loadBitmap(authorPortrait, imageUrl, null);
         if(defaultImage == null)
         {
            defaultImage = BitmapFactory.decodeResource(getResources(), R.drawable.default_portrait);
         }
         authorPortrait.setImageBitmap(defaultImage);
         
         authorName = (TextView)findViewById(R.id.video_author);
         authorName.setText(authorNick);
         
         videoTimeText = (TextView)findViewById(R.id.video_time);         
         videoTimeText.setText(time);
         
         videoModeIcon = (ImageView)findViewById(R.id.video_mode);

         pictureView = (ImageView)findViewById(R.id.picture_detail_image_view);
         pictureView.setOnClickListener(clickListener);
        
         TextView titleView = (TextView)findViewById(R.id.media_title);
         // Null, empty or whitespace-only titles show as an empty label.
         if (mediaTitle == null || mediaTitle.trim().equals(""))
         {
            titleView.setText("");
         }
         else
         {
            titleView.setText(mediaTitle);
         }
         
         descriptionText = (TextView)findViewById(R.id.media_description);
         descriptionText.setOnClickListener(clickListener);
         
         // A description equal to the default_description string counts as absent, just like null
         // or blank ones; a real description is shown after the media_description label.
         if(description == null || description.trim().equals("")
              || description.trim().equals(getString(R.string.default_description)))
         {
            descriptionText.setText(getString(R.string.no_media_description));
         }
         else
         {
            descriptionText.setText(getString(R.string.media_description)+description);
         }
         
         /**
          * 喜欢、不喜欢
          */
         likeLayout = (RelativeLayout)findViewById(R.id.like_layout);
         dislikeLayout = (RelativeLayout)findViewById(R.id.dislike_layout);
         likeButton = (Button)findViewById(R.id.like_btn);
         // Counts are shown in parentheses, e.g. a likeCount of 3 gives " (3)".
         likeButton.setText(" ("+likeCount+")");
         dislikeButton = (Button)findViewById(R.id.dislike_btn);
         dislikeButton.setText(" ("+dislikeCount+")");
         
         // Both buttons and their surrounding layouts are wired to the same click listener.
         likeButton.setOnClickListener(clickListener);
         dislikeButton.setOnClickListener(clickListener);
         likeLayout.setOnClickListener(clickListener);
         dislikeLayout.setOnClickListener(clickListener);
         
         // The loader is given a PictureLoadCallback built with this activity; when it returns
         // null here, the default preview drawable is shown instead.
         Bitmap picBitmap = imageLoader.loadBitmap(pictureView, previewPath, new PictureLoadCallback(this));
         
         if(picBitmap != null)
         {
             pictureView.setImageBitmap(picBitmap);
         }
         else
         {
             pictureView.setImageDrawable(getResources().getDrawable(R.drawable.default_preview));
         }
             /**************************************************************************************************
          *                              评论
          *************************************************************************************************/         
         noCommentsText = (TextView)findViewById(R.id.no_comments);
         
         commentsList=(PullToRefreshListViewForScrollView)findViewById(R.id.all_video_comments);
         // The adapter is given the same comments list and the list view itself.
         CommentListAdapter adapter = new CommentListAdapter(this,comments,commentsList);
         commentsList.setAdapter(adapter);
         
         commentInput = (EditText)findViewById(R.id.input_video_comments);
         Button sendButton = (Button)findViewById(R.id.send_video_comments_button);
         sendButton.setOnClickListener(sendClickListener);
         
         // Because the decision uses commentsCount, a positive count with no passed comments still
         // shows the (empty) list instead of the no-comments text.
         if(commentsCount <= 0)
         {
             noCommentsText.setVisibility(View.VISIBLE);
             commentsList.setVisibility(View.GONE);
         }
         else
         {
             noCommentsText.setVisibility(View.GONE);
             commentsList.setVisibility(View.VISIBLE);
         }
         
      }
   }
   
   @Override
   public void finish() {
    // The result reuses the launch keys "pos", "vid", "likeCnt", "dislikeCnt" and "commentsCount",
    // so the caller reads the same names it sent.
    Intent intent = new Intent();
    Bundle bundle = new Bundle();
    bundle.putInt("commentsCount", commentsCount);
    // The null check matters because onDestroy sets comments to null.
    if(comments != null && comments.size() > 0)
    {
        // Only the first entry is returned, as a single Serializable under "commentDetails",
        // rather than the whole list that came in.
        bundle.putSerializable("commentDetails", (Serializable) comments.get(0));
    }
    bundle.putInt("pos", position);
    bundle.putInt("vid", videoId);
    
    bundle.putInt("likeCnt", likeCount);
    bundle.putInt("dislikeCnt", dislikeCount);
    
    intent.putExtras(bundle);
    // Always reports RESULT_OK, even when the extras were missing at launch.
    this.setResult(Activity.RESULT_OK,intent);
    super.finish();
}
   
   @Override
   protected void onDestroy() {
       // Clearing before nulling also empties the list object the adapter still holds.
       if(comments != null) {
           comments.clear();
           comments = null;
       }
       super.onDestroy();
       // Unregistration runs after the superclass teardown.
       GlobalConfig.getInstance().popActivity(this);
   }
}
