/*
 * Routes clicks on CaptureNewActivity's views. Two choices set GlobalConfig.retryCount to 1 or 2
 * and close the screen. The capture and share buttons swap firstLayout for the second or share
 * layout. The two share buttons each start a ShareMediaTask for the activity's rvid.
 */
package com.gardavik.livevideo.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.gardavik.livevideo.GlobalConfig;
import com.gardavik.livevideo.R;
import com.gardavik.livevideo.utils.share.ShareMediaTask;

final class CaptureNewClickListener implements OnClickListener {
final CaptureNewActivity activity;
CaptureNewClickListener(CaptureNewActivity capturenewActivity) {
    activity = capturenewActivity;
}
@Override
public final void onClick(View view) {
	switch (view.getId()) {
	case R.id.capture_new_model:
		// retryCount is static global state, so the value set here outlives this activity once
		// finish runs.
		GlobalConfig.retryCount = 1;
		activity.finish();
		break;
	case R.id.capture_new_free:
		GlobalConfig.retryCount = 2;
		activity.finish();
		break;
	case R.id.cancle:
		activity.finish();
		break;
	case R.id.capture_button:
		activity.firstLayout.setVisibility(View.GONE);
		activity.secNewLayout.setVisibility(View.VISIBLE);
		break;
	case R.id.capture_share:
		activity.firstLayout.setVisibility(View.GONE);
		activity.secShareLayout.setVisibility(View.VISIBLE);
		break;
	case R.id.capture_share_msg:
		// The two share tasks differ only in the fourth constructor argument: 0 here, 1 for the wx
		// button.
		ShareMediaTask shareMediaTaskMs = new ShareMediaTask(activity, "", 6, 0, activity.rvid, "");
		shareMediaTaskMs.execute("");
		 break;

	case R.id.capture_share_wx:
		ShareMediaTask shareMediaTaskWx = new ShareMediaTask(activity, "", 6, 1, activity.rvid, "");
		 shareMediaTaskWx.execute("");
		break;
	default:
		break;
	}
}
}
