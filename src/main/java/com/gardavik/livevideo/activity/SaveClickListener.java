/*
 * Starts cutting the selected range out of the video when save is clicked, unless the range covers
 * the whole video or is empty. It opens a non-cancelable horizontal progress dialog on the
 * activity, sets the media title, and hands the media info, range and activeHandler to a
 * VideoCutter thread.
 */
package com.gardavik.livevideo.activity;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.gardavik.livevideo.R;
import com.gardavik.livevideo.upload.VideoCutter;

final class SaveClickListener implements View.OnClickListener {
    final VideoEditActivity activity;

    SaveClickListener(VideoEditActivity videoeditactivity) {
        this.activity = videoeditactivity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.rangeStart == 0 && activity.clipDuration == activity.videoDuration) {
            // 文件长度没有任何改变，不需要截取
            Toast.makeText(activity, activity.getString(R.string.video_cut_unnecessary), Toast.LENGTH_LONG).show();
        } else if (activity.rangeStart >= activity.clipDuration) {// 开始时间不小于结束时间，无法截取
            Toast.makeText(activity, activity.getString(R.string.video_cut_invalid), Toast.LENGTH_SHORT).show();
        } else {
            activity.progressDialog = new ProgressDialog(activity);
            activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            activity.progressDialog.setTitle(activity.getString(R.string.video_is_cutting));
            activity.progressDialog.setIcon(null);
            // Max follows the range length, with clipDuration as the end point: rangeStart 20 and
            // clipDuration 100 give 80 / 2 + 4 = 44.
            activity.progressDialog.setMax((activity.clipDuration - activity.rangeStart) / 2 + 4);
            activity.progressDialog.setProgress(0);
            activity.progressDialog.setIndeterminate(false);
            // The user cannot cancel the dialog held in activity.progressDialog, so only code can
            // close it.
            activity.progressDialog.setCancelable(false);
            activity.progressDialog.show();
            String s = activity.titleEdit.getText().toString();
            // A blank or space-only title falls back to the default_title string.
            if (s != null && !s.trim().equals("")) {
                activity.mediaInfo.setTitle(s);
            } else {
                activity.mediaInfo.setTitle(activity.getString(R.string.default_title));
            }
            (new VideoCutter(activity.mediaInfo, activity.rangeStart, activity.clipDuration, activity, VideoEditActivity.activeHandler)).start();
        }
    }
}
