/*
 * Handles a tap on one of seven round music options in the edit screen. It stops the system
 * player, clears every option's highlight and highlights the tapped one. It then rewinds the video
 * and either selects the original soundtrack or records and plays the chosen raw music resource.
 * The choice is kept in the activity's timerTick and newVideo fields, which the edit toolbar's
 * save action reads later.
 */
package com.gardavik.livevideo.activity;

import android.view.View;

import com.gardavik.livevideo.R;
import de.hdodenhof.circleimageview.CircleImageView;

final class BlessOptionClickListener implements View.OnClickListener {
	
	final MP4BAFEditActivity activity;
	
	BlessOptionClickListener(MP4BAFEditActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		activity.stopSystemPlayer();
		((CircleImageView) activity.findViewById(R.id.orig))
		.setBackgroundColor(0);
		((CircleImageView) activity.findViewById(R.id.happybirthday))
				.setBackgroundColor(0);
		((CircleImageView) activity.findViewById(R.id.wenxin))
				.setBackgroundColor(0);
		((CircleImageView) activity.findViewById(R.id.showlove))
				.setBackgroundColor(0);
		((CircleImageView) activity.findViewById(R.id.romantic))
				.setBackgroundColor(0);
		((CircleImageView) activity.findViewById(R.id.happiness))
				.setBackgroundColor(0);
		((CircleImageView) activity.findViewById(R.id.bless))
				.setBackgroundColor(0);
		((CircleImageView) v).setBackgroundColor(activity
				.getResources().getColor(R.color.text_zangqing));
		// Rewinds so the chosen music starts with the video. On the first play it resumes the
		// player, hides the play overlay and shows the pause icon, and flips firstPlay to false so
		// this happens only once.
		if (activity.player != null) {
			activity.player.seek(0);
			if (activity.firstPlay) {
				activity.firstPlay = !activity.firstPlay;
				activity.player.resume();
				activity.mediaSwitchButton.setVisibility(View.GONE);
				activity.playImage.setImageResource(R.drawable.vp_pause);
			}
		}
		// The original option stores 0 in timerTick and leaves newVideo untouched. Any other id
		// marks the video as changed and stores that option's raw resource id, which playMusic
		// then receives; an unmatched id keeps the previous timerTick.
		if (v.getId() == R.id.orig) {
			activity.timerTick = 0;
		} else {
			activity.newVideo = true;
			switch (v.getId()) {
			case R.id.happybirthday:
				activity.timerTick = R.raw.happybirthday;
				break;
			case R.id.wenxin:
				activity.timerTick = R.raw.wenxin;
				break;
			case R.id.showlove:
				activity.timerTick = R.raw.showlove;
				break;
			case R.id.romantic:
				activity.timerTick = R.raw.romantic;
				break;
			case R.id.happiness:
				activity.timerTick = R.raw.frends;
				break;
			case R.id.bless:
				activity.timerTick = R.raw.bless;
				break;
			default:
				break;
			}
			activity.playMusic(activity.timerTick);
		}
	}

}
