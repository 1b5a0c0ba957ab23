/*
 * Handles taps on the seven background music choices. It stops the current music, clears the
 * highlight on every choice, colours the tapped one, rewinds the video and leaves cover mode by
 * resuming playback. The tapped view's id then picks a raw music resource, which is stored in
 * activity.counter and played through playBgm. Picking any music also sets newVideo, which later
 * makes TitleClickListener save or share an edited video.
 */
package com.gardavik.livevideo.activity;

import android.view.View;

import com.gardavik.livevideo.R;
import de.hdodenhof.circleimageview.CircleImageView;

final class ImageClickListener implements View.OnClickListener {

    final MP4EditActivity activity;

    ImageClickListener(MP4EditActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The tapped view is cast to CircleImageView below, so this listener belongs only on those
        // seven images.
        activity.stopBgm();

        ((CircleImageView) activity.findViewById(R.id.orig)).setBackgroundColor(0);
        ((CircleImageView) activity.findViewById(R.id.happybirthday)).setBackgroundColor(0);
        ((CircleImageView) activity.findViewById(R.id.wenxin)).setBackgroundColor(0);
        ((CircleImageView) activity.findViewById(R.id.showlove)).setBackgroundColor(0);
        ((CircleImageView) activity.findViewById(R.id.romantic)).setBackgroundColor(0);
        ((CircleImageView) activity.findViewById(R.id.happiness)).setBackgroundColor(0);
        ((CircleImageView) activity.findViewById(R.id.bless)).setBackgroundColor(0);

        ((CircleImageView) view).setBackgroundColor(activity.getResources().getColor(
                R.color.text_zangqing));

        // Seeking to 0 restarts the clip so the chosen music starts with it. If showCover was set,
        // it is cleared and playback resumes with the pause icon.
        if (activity.videoPlayer != null) {
            activity.videoPlayer.seek(0);
            if (activity.showCover) {
                activity.showCover = !activity.showCover;
                activity.videoPlayer.resume();
                activity.mediaSwitch.setVisibility(View.GONE);
                activity.vpPlay.setImageResource(R.drawable.vp_pause);
            }
        }

        switch (view.getId()) {
            case R.id.orig: {
                // The original-sound choice stores 0 and plays nothing. It also leaves newVideo as
                // it was.
                activity.counter = 0;
            }
                break;
            default: {
                activity.newVideo = true;
                switch (view.getId()) {
                    case R.id.happybirthday:
                        activity.counter = R.raw.happybirthday;
                        break;
                    case R.id.wenxin:
                        activity.counter = R.raw.wenxin;
                        break;
                    case R.id.showlove:
                        activity.counter = R.raw.showlove;
                        break;
                    case R.id.romantic:
                        activity.counter = R.raw.romantic;
                        break;
                    case R.id.happiness:
                        activity.counter = R.raw.frends;
                        break;
                    case R.id.bless:
                        activity.counter = R.raw.bless;
                        break;

                    // An id outside the list keeps the previous counter, and that music is then
                    // played again.
                    default:
                        break;
                }

                MP4EditActivity.playBgm(activity, activity.counter);
            }
        }
    }
}
