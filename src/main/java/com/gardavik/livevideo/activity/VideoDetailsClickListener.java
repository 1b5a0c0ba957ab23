/*
 * Dispatches clicks on the video details screen: showing or hiding the playback controls, cycling
 * the aspect ratio, seeking, liking or disliking, opening the description dialog, and entering or
 * leaving full screen. Player actions do nothing while mediaPlayer is null.
 */
package com.gardavik.livevideo.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardavik.livevideo.R;

final class VideoDetailsClickListener
  implements View.OnClickListener
{
  final VideoDetailsActivity activity;

  VideoDetailsClickListener(VideoDetailsActivity paramVideoDetailsActivity)
  {
    this.activity = paramVideoDetailsActivity;
  }

  public final void onClick(View paramView)
  {
    switch (paramView.getId())
    {
    case R.id.video_play_layout:
      // Any visibility other than GONE, including INVISIBLE, leads to the panel being hidden.
      if (this.activity.controlPanel.getVisibility() == View.GONE)
      {
        this.activity.controlPanel.setVisibility(View.VISIBLE);
        break;
      }
      this.activity.controlPanel.setVisibility(View.GONE);
      break;
    case R.id.fs_shadow:
      // cycles the aspect ratio: 16:9 -> original -> 4:3 -> 16:9
      if (this.activity.mediaPlayer != null)
      {
        // displayState is static, so it is shared by all instances, and a value other than 1, 2 or
        // 3 changes nothing. After leaving full screen it is 2, so the next tap selects aspect
        // mode 1 and sets state 3.
        if (VideoDetailsActivity.displayState == 3)
        {
          ((ImageView)paramView).setImageResource(R.drawable.fs_shadow);
          this.activity.mediaPlayer.setAspectMode(0);
          VideoDetailsActivity.displayState = 1;
          break;
        }
        if (VideoDetailsActivity.displayState == 1)
        {
          ((ImageView)paramView).setImageResource(R.drawable.fs_shadow_4_3);
          this.activity.mediaPlayer.setAspectMode(3);
          VideoDetailsActivity.displayState = 2;
          break;
        }
        if (VideoDetailsActivity.displayState == 2)
        {
          ((ImageView)paramView).setImageResource(R.drawable.fs_shadow_16_9);
          this.activity.mediaPlayer.setAspectMode(1);
          VideoDetailsActivity.displayState = 3;
        }
      }
      break;
    case R.id.img_vp_backward:
      if (this.activity.mediaPlayer != null)
        this.activity.mediaPlayer.rewind();
      break;
    case R.id.img_vp_forward:
      if (this.activity.mediaPlayer != null)
        this.activity.mediaPlayer.fastForward();
      break;
    // The title bar's navigation area simply closes the screen.
    case R.id.title_bar_navigation_layout:
      this.activity.finish();
      break;
    case R.id.dislike_layout:
    case R.id.dislike_btn:
      // videoId + "" turns the id into a string. The task gets the id and the action word, along
      // with the matching button.
      new UpdateLikeTask(this.activity, this.activity.dislikeButton).execute(new String[] { this.activity.videoId + "", "dislike" });
      break;
    case R.id.like_layout:
    case R.id.like_btn:
      new UpdateLikeTask(this.activity, this.activity.likeButton).execute(new String[] { this.activity.videoId + "", "like" });
      break;
    case R.id.media_description:
    {
      // Opens a one-button dialog showing the clicked description's text, with the new-task flag
      // added to the intent.
      Intent localIntent = new Intent();
      localIntent.setClass(this.activity, CommonDialogActivity.class);
      localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      localIntent.putExtra("dialogType", "media_description");
      localIntent.putExtra("buttonNum", 1);
      localIntent.putExtra("messageBody", ((TextView)paramView).getText());
      this.activity.startActivity(localIntent);
      break;
    }
    case R.id.full_screen_switch:
    {
      WindowManager.LayoutParams localLayoutParams = this.activity.getWindow().getAttributes();
      // Entering full screen sets FLAG_FULLSCREEN through the window attributes and allows the
      // window to extend outside the screen.
      if (!this.activity.fullScreen)
      {
        localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        this.activity.getWindow().setAttributes(localLayoutParams);
        this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // Unspecified, so full screen may rotate freely.
        this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        this.activity.fullScreen = true;
        this.activity.applyFullScreenLayout();
        break;
      }
      // Leaving full screen clears both flags and locks the screen to portrait before restoring
      // the normal layout. When a player exists, it also resets the aspect mode to 3 with
      // displayState 2.
      localLayoutParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
      this.activity.getWindow().setAttributes(localLayoutParams);
      this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
      this.activity.fullScreen = false;
      if (this.activity.mediaPlayer != null)
      {
        this.activity.mediaPlayer.setAspectMode(3);
        VideoDetailsActivity.displayState = 2;
      }
      this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      VideoDetailsActivity.exitFullScreenLayout(this.activity);
      break;
    }
    default:
      break;
    }
  }
}
